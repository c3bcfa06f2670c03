/*
 * Shows the about page. onCreate opens a wait dialog and asks HttpManager for the page. The
 * handler then closes the dialog and renders the HTML found under message what 1, key "withUs".
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.view.ZkActionBar;

/**
 * 关于我们
 */
public class AboutUs extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar bar;
	@ViewInject(R.id.webview)
	private WebView wb;

	private HttpManager manager;
	private WaitDialog dialog;

	/**
	 * Handles HttpManager replies. It relies on onCreate having created dialog before the request
	 * goes out.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, so a reply that carries no page still
			// clears the spinner.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("withUs");
				if (s != null) {
					// With a null base URL, relative links in the HTML have nothing to resolve
					// against.
					wb.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Must run before initActionbar, which uses the injected bar.
		ViewUtils.inject(this);
		initActionbar();
		manager = new HttpManager(this, handler);
		dialog = new WaitDialog(this);
		dialog.show();
		// Lets Back close the spinner while the request is still pending.
		dialog.setCancelable(true);
		manager.withUs();
	}

	private void initActionbar() {
		bar.setTitle("关于我们");
		bar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
