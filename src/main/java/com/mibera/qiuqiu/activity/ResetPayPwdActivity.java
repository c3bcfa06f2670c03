/*
 * Resets the payment password using an SMS code. The get-code button checks for an 11-character
 * phone number, starts a countdown and calls HttpManager.getCode, and the handler keeps the
 * returned code in getCode. Confirm checks the phone length, two non-blank matching passwords and
 * a typed code equal to getCode, then calls resetPayPwd with UserControl.userInfo's id. Handler
 * what 1 shows success and finishes, and what 2 shows the message string in msg.obj.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daojishi.view.MyCountTimer;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

public class ResetPayPwdActivity extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	/**
	 * Read as the phone number by both buttons.
	 */
	@ViewInject(R.id.password)
	private EditText userTel;
	@ViewInject(R.id.confirm_password)
	private EditText confirm_password;
	@ViewInject(R.id.confirm_password1)
	private EditText confirm_password1;
	@ViewInject(R.id.confirm_password2)
	private EditText confirm_password2;
	@ViewInject(R.id.huoCode)
	private TextView huoCode;
	@ViewInject(R.id.click1)
	private TextView click1;

	private HttpManager manager;
	/**
	 * Null until a code arrives, so the confirm check fails before any code is received.
	 */
	private String getCode;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String strCode = msg.getData().getString("getCode");
				// A reply without a code keeps the code received earlier.
				if (strCode != null) {
					getCode = strCode;
				}
				break;
			case 1:
				ToastUtil.showToast(ResetPayPwdActivity.this, "密码重置成功！");
				finish();
				break;
			case 2:
				ToastUtil.showToast(ResetPayPwdActivity.this, (String) msg.obj);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restting_number);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		initActionbar();
	}

	@OnClick({ R.id.huoCode, R.id.click1 })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.huoCode:

			String userTel1 = userTel.getText().toString() + "";
			// Only the length is checked: any 11 characters pass and 10 fail.
			if (userTel1.equals("") || userTel1.length() != 11) {
				ToastUtil.showToast(this, "请输入正确的手机号！");

				return;
			}
			MyCountTimer timeCount = new MyCountTimer(huoCode, 0xfff30008,
					0xff969696);
			timeCount.start();
			manager.getCode(userTel1);

			break;
		case R.id.click1:
			String strTel = userTel.getText().toString() + "";
			String strPwd1 = confirm_password.getText().toString() + "";
			String strPwd2 = confirm_password1.getText().toString() + "";
			String strYan = confirm_password2.getText().toString() + "";

			// Trimmed here, unlike in the get-code check.
			if (strTel.trim().length() != 11) {
				ToastUtil.showToast(this, "请输入正确手机号");
				return;
			}
			if (strPwd1.trim().equals("") || strPwd2.trim().equals("")) {
				ToastUtil.showToast(this, "请输入密码");
				return;
			}
			if (!strPwd1.trim().equals(strPwd2.trim())) {
				ToastUtil.showToast(this, "两次密码输入不一致！");
				return;
			}
			// While getCode is still null, equals returns false, so confirming before a code
			// arrives shows the code error.
			if (strYan.trim().equals("") || !strYan.trim().equals(getCode)) {
				ToastUtil.showToast(this, "验证码错误！");
				return;
			}
			// The untrimmed passwords and code are sent; the checks above compared trimmed copies.
			manager.resetPayPwd(UserControl.userInfo.getId(), strPwd1, strPwd2, strYan);
			break;
		}
	}

	/** 初始化标题栏 */
	private void initActionbar() {
		actionBar.setTitle("重置支付密码");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

}
