/*
 * Shows the registration agreement text. onCreate shows a cancelable wait dialog and asks
 * HttpManager.xieYi for the text. The handler dismisses the dialog and, for what 1, parses the
 * regist JSON string from the message bundle and shows its regist field.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.view.ZkActionBar;

public class RegisterXieYiActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar bar;
	@ViewInject(R.id.content)
	private TextView content;

	private HttpManager manager;
	private WaitDialog dialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// dialog is created in onCreate before the request, so it exists when any reply
			// arrives.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			String s = null;
			switch (msg.what) {
			case 1:
				s = msg.getData().getString("regist");
				// A missing bundle entry leaves the content text unchanged.
				if (s != null) {
					JSONObject jsObj;
					jsObj = JSONObject.parseObject(s);
					String strRegist = jsObj.getString("regist");
					content.setText(strRegist);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_xie_yi);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		dialog = new WaitDialog(this);
		dialog.show();
		// Cancelable so the user can close the wait without a reply.
		dialog.setCancelable(true);
		manager.xieYi();
		initActionbar();
	}

	private void initActionbar() {
		bar.setTitle("注册协议");
		bar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

}
