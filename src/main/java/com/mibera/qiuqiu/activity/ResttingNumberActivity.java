/*
 * Resets the account password after phone verification. Tapping huoCode checks that the phone text
 * is 11 characters long, starts a MyCountTimer on that view and asks HttpManager to send a code. A
 * what==0 message on the handler then stores the delivered code in getCode. Tapping click1 checks
 * the phone, the two passwords and the entered code against getCode before calling forgetPwd, and
 * a what==1 reply shows a toast and closes the screen. HttpManager is built with this handler in
 * onCreate, so both clicks rely on onCreate having run.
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
import com.mibera.qiuqiu.view.ZkActionBar;

public class ResttingNumberActivity extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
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
	 * Stays null until a what==0 message brings a code, so the code check on submit fails until
	 * then.
	 */
	private String getCode;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String getCode1 = msg.getData().getString("getCode");
				// A message without a "getCode" entry keeps any code stored earlier.
				if (getCode1 != null) {
					getCode = getCode1;
				}
				break;
			case 1:
				ToastUtil.showToast(ResttingNumberActivity.this, "密码重置成功！");
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restting_number);
		ViewUtils.inject(this);
		manager = new HttpManager(ResttingNumberActivity.this, handler);
		initActionbar();
	}

	@OnClick({ R.id.click1, R.id.huoCode })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.huoCode:
			String strTel = "" + this.userTel.getText().toString();
			// Only the length is tested, and without trimming: "12345678901" passes, while ten
			// digits or a padded eleven-digit number with a space fails.
			if (strTel.equals("") || strTel.length() != 11) {
				ToastUtil.showToast(ResttingNumberActivity.this, "请输入正确的手机号！");
				return;
			} else {
				MyCountTimer timeCount = new MyCountTimer(huoCode, 0xfff30008,
						0xff969696);
				timeCount.start();
				manager.getCode(strTel);
			}

			break;
		case R.id.click1:

			String tel = "" + userTel.getText().toString();
			String password = "" + confirm_password.getText().toString();
			String repeatPassword = "" + confirm_password1.getText().toString();
			String code = "" + confirm_password2.getText().toString();

			// Unlike the send-code branch, the phone is trimmed here, so surrounding spaces do not
			// count toward the 11 characters.
			if (tel.trim().length() != 11) {
				ToastUtil.showToast(ResttingNumberActivity.this, "请输入正确手机号");
				return;
			}

			if (password.trim().equals("") || repeatPassword.trim().equals("")) {
				ToastUtil.showToast(ResttingNumberActivity.this, "请输入密码");
				return;
			}

			if (!password.trim().equals(repeatPassword.trim())) {
				ToastUtil.showToast(ResttingNumberActivity.this, "两次密码输入不一致！");
				return;
			}

			// Trimmed input must equal the stored code exactly; with no code received, getCode is
			// null and equals returns false, so the toast is shown.
			if (code.trim().equals("") || !code.trim().equals(getCode)) {
				ToastUtil.showToast(ResttingNumberActivity.this, "验证码错误！");
				return;
			}
			// The passwords were compared trimmed but the untrimmed password is sent.
			manager.forgetPwd(tel, password, code);
			break;
		}
	}

	private void initActionbar() {
		actionBar.setTitle("重置密码");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

}
