/*
 * Web page screen. The "title" and "url" intent extras set the action bar title and the page
 * loaded into the WebView, with JavaScript enabled.
 */
package com.mibera.qiuqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.view.ZkActionBar;

/**
 * 广告页面
 */
public class Adactivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar bar;
	@ViewInject(R.id.webview)
	private WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ViewUtils.inject(this);
		Intent i = getIntent();
		initActionbar(i.getStringExtra("title"));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		// Setting a WebViewClient keeps followed links inside this WebView rather than passing
		// them to a browser.
		wb.setWebViewClient(new WebViewClient());
		// When the url extra is missing, the WebView stays blank.
		if (i.getStringExtra("url") != null) {
			wb.loadUrl(i.getStringExtra("url"));
		}
	}

	private void initActionbar(String title) {
		bar.setTitle(title);
		bar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
