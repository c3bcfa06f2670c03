/*
 * Fetches the help-center question list and shows it in a ListView. onCreate registers the
 * activity, injects the views and starts the request through an HttpManager bound to the handler.
 * Handler message 1 parses the returned JSON array into Question objects and installs a new
 * HelpAdapter over them.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.adapter.HelpAdapter;
import com.mibera.qiuqiu.mode.Question;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.QiuqiuApplication;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;

	@ViewInject(R.id.listview)
	private ListView listview;

	private HttpManager manager;

	private List<Question> list = new ArrayList<Question>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The key is spelled exactly as the sending side must use it; a mismatch yields
				// null and an unparsed list.
				String str = msg.getData().getString("qeustionList");
				list = JSONArray.parseArray(str, Question.class);
				listview.setAdapter(new HelpAdapter(HelpActivity.this, list));
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Adds this activity to the application-wide activity list kept by QiuqiuApplication.
		QiuqiuApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		initActionbar();
		manager = new HttpManager(this, handler);
		manager.helpCenter();
	}

	private void initActionbar() {
		actionBar.setTitle("帮助中心");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
