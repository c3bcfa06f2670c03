/*
 * Sets a six-character payment password for the logged-in user. Save requires a non-null user id
 * in UserControl, both fields exactly 6 characters long and equal, then passes the id and both
 * entries to HttpManager.setPayPwd. The handler given to HttpManager in onCreate reacts only to
 * what==1, showing a success toast and closing the screen, and ignores every other message code.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

public class SetTingActivity extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.confirm_password)
	private EditText confirm_password;
	@ViewInject(R.id.save)
	private ImageView save;
	private HttpManager manager;
	/**
	 * Any message code other than 1 falls through the switch and is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(SetTingActivity.this, "设置成功！");
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_ting);
		ViewUtils.inject(this);

		manager = new HttpManager(SetTingActivity.this, handler);

		initActionbar();

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.save })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.save:
			// A null id means no user is logged in, reported before either field is read.
			if (UserControl.userInfo.getId() != null) {
				String newCode = "" + new_password.getText().toString();
				String confirmCode = "" + confirm_password.getText().toString();
				// Only length is checked, so "abc123" is accepted while "12345" gets the same
				// toast as a mismatch.
				if (newCode.length() == 6 && confirmCode.length() == 6) {
					if (newCode.equals(confirmCode)) {
						// Both entries are sent even though they are equal at this point.
						manager.setPayPwd(UserControl.userInfo.getId(), newCode, confirmCode);
					} else {
						ToastUtil.showToast(SetTingActivity.this, "请输入正确的密码");
					}
				} else {
					ToastUtil.showToast(SetTingActivity.this, "请输入正确的密码");
				}
			} else {
				ToastUtil.showToast(SetTingActivity.this, "未登录");
			}
			break;
		}
	}

	private void initActionbar() {
		actionBar.setTitle("设置支付密码");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

}
