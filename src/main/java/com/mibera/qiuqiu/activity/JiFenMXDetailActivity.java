/*
 * Displays the text passed in the intent's "text" extra under a 积分明细 title; nothing is fetched.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.view.ZkActionBar;

public class JiFenMXDetailActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.text)
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenmx_detail);
		ViewUtils.inject(this);
		initActionbar();
		// A missing extra gives null, which TextView.setText shows as empty text.
		String string = getIntent().getStringExtra("text");
		mTextView.setText(string);
	}

	private void initActionbar() {
		actionBar.setTitle("积分明细");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});

	}
}
