/*
 * Shows one help entry chosen by the questionId intent extra: its question as a title and its
 * content URL in a WebView. onCreate prepares the WebView and, when the extra exists, shows a wait
 * dialog and requests the entry through an HttpManager bound to the handler. Handler message 1
 * parses the returned JSON into a QuestionInfo and fills the title and the page.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.mode.QuestionInfo;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.view.ZkActionBar;

public class HelpTwoActivity extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionbar;

	@ViewInject(R.id.questionTitle)
	private TextView questionTitle;

	@ViewInject(R.id.webview)
	private WebView wb;

	private HttpManager manager;

	private String questionId;

	/**
	 * Created and shown in onCreate only when a questionId extra is present; the handler closes it
	 * on every reply.
	 */
	private WaitDialog dialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				String questioninfo = msg.getData().getString("questionInfo");
				// A missing entry skips parsing and leaves the title and page empty.
				if (questioninfo != null) {
					QuestionInfo question = JSONObject.parseObject(
							questioninfo, QuestionInfo.class);
					if (question.getQuestion() != null) {
						questionTitle.setText(question.getQuestion());
					}
					if (question.getContent() != null) {
						// Keeps navigation inside this WebView, and unblocking network images lets
						// the loaded page show remote pictures.
						wb.setWebViewClient(new WebViewClient());
						wb.loadUrl(question.getContent());
						wb.getSettings().setBlockNetworkImage(false);
						wb.getSettings().setJavaScriptEnabled(true);
					}
				}

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_two);
		ViewUtils.inject(this);
		initActionbar();
		// JavaScript and a WebChromeClient are set before any URL loads, so the page's scripts and
		// dialogs work from the first load.
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		manager = new HttpManager(this, handler);
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("questionId") != null) {
			questionId = intent.getStringExtra("questionId");
			dialog = new WaitDialog(this);
			dialog.show();
			manager.helpInfo(questionId);
		}
	}

	private void initActionbar() {
		actionbar.setTitle("帮助中心");
		actionbar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
