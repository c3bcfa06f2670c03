/*
 * Shows an event's details in a WebView. onCreate takes the event id from the intent and asks
 * HttpManager for its info. The handler parses the returned JSON into a Task and loads its content
 * as a URL.
 */
package com.mibera.qiuqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.mode.Task;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.view.ZkActionBar;

/**
 * 活动详情界面
 */
public class HuoDongActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar bar;
	/**
	 * Used when the intent has no aid extra.
	 */
	private String aid = "1";
	private HttpManager manager;
	@ViewInject(R.id.webview)
	private WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_dong);
		ViewUtils.inject(this);
		initActionbar();
		manager = new HttpManager(this, handler);
		Intent i = getIntent();
		if (i != null) {
			if (i.getStringExtra("aid") != null) {
				aid = i.getStringExtra("aid");
			}
		}
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		manager.activityInfo(aid);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Only what 1 is handled. The JSON arrives under "task" in the message bundle, and
				// nothing is loaded when the content is null.
				String task = msg.getData().getString("task");
				Task t = JSONObject.parseObject(task, Task.class);
				if (t.getContent() != null) {
					// A plain WebViewClient keeps link navigation inside this WebView instead of
					// handing it to another app.
					wb.setWebViewClient(new WebViewClient());
					wb.loadUrl(t.getContent());
					wb.getSettings().setBlockNetworkImage(false);
					wb.getSettings().setJavaScriptEnabled(true);
				}
				break;
			}
		};
	};

	private void initActionbar() {
		bar.setTitle("活动详情");
		bar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
