/*
 * Lets a logged-in user change the payment password through three masked fields (old, new and
 * confirmed) and a save button. Save is accepted only when the user is logged in and the new and
 * confirmed values are both six characters long and equal. HttpManager.payPwd then sends the user
 * id, the old password and the new password. A what 1 reply from HttpManager shows success and
 * closes the screen; other replies are ignored.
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
import com.mibera.qiuqiu.utils.AsteriskPasswordTransformationMethod;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.QiuqiuApplication;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

public class PayPassword extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.old_password)
	private EditText old_password;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.confirm_password)
	private EditText confirm_password;
	@ViewInject(R.id.save)
	private ImageView save;

	private HttpManager manager;

	/**
	 * Only success (what 1) is handled; it finishes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(PayPassword.this, "修改成功");
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		// Registers this activity with the application's activity list.
		QiuqiuApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// Each field gets an AsteriskPasswordTransformationMethod, so the typed characters are
		// masked.
		old_password
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		new_password
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		confirm_password
				.setTransformationMethod(new AsteriskPasswordTransformationMethod());

		initActionbar();

		// handler is a field initialised before onCreate runs, so it can be passed here.
		manager = new HttpManager(this, handler);
	}

	/** 初始化标题栏 */
	private void initActionbar() {
		actionBar.setTitle("支付密码");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	@OnClick(R.id.save)
	public void click(View v) {
		switch (v.getId()) {
		case R.id.save:
			// 保存支付密码的网络申请
			if (UserControl.isLogin) {
				// Example: new "123456" with confirm "123456" passes, while "12345" or a confirm
				// that differs shows the toast. The old password's content is not checked here.
				if (confirm_password.getText().toString().length() == 6
						&& new_password.getText().toString().length() == 6
						&& confirm_password.getText().toString().equals(new_password.getText().toString())) {
					manager.payPwd(UserControl.userInfo.getId(), old_password
							.getText().toString(), new_password.getText()
							.toString());
				} else {
					ToastUtil.showToast(this, "请填写正确的原密码与新密码");
				}
			}
			break;

		default:
			break;
		}

	}
}
