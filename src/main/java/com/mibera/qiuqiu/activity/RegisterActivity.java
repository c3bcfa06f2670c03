/*
 * Registration screen with a phone number, an SMS code, a password entered twice, a link to the
 * agreement and a submit button. Get-code validates the phone, starts a countdown on the button
 * and calls HttpManager.getCode. The handler's what 0 stores the returned code in strCode1. Submit
 * requires all four fields, equal passwords and a typed code equal to strCode1 before
 * HttpManager.register is called, so a code has to be fetched first. A what 1 reply shows success
 * and closes the screen.
 */
package com.mibera.qiuqiu.activity;

import android.content.Intent;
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
import com.mibera.qiuqiu.utils.StringUtil;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.view.ZkActionBar;

/** 注册页面 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.phone)
	private EditText phone;// 手机号
	@ViewInject(R.id.code)
	private EditText code;// 验证码
	@ViewInject(R.id.huoCode)
	private TextView getCode;// 获取验证码按钮

	@ViewInject(R.id.login)
	private EditText login;// 密码

	@ViewInject(R.id.aginpassword)
	private EditText aginpassword;// 确认密码

	@ViewInject(R.id.xieyi)
	private TextView xieyi;// 点击进入注册协议
	@ViewInject(R.id.zhuce)
	private TextView zhuce;// 注册

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;// actionbar

	/**
	 * Empty until a getCode reply arrives; the submit check compares the typed code with it.
	 */
	private String	strCode1="";// 验证码
	
	HttpManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		initActionbar();

	}
    //点击事件
	@OnClick({ R.id.huoCode, R.id.xieyi, R.id.zhuce })
	public void click(View view) {
		Intent i;
		String strphone;
		switch (view.getId()) {
		case R.id.huoCode:// 获取验证码

			strphone = phone.getText().toString();
			// The real check is StringUtil.isMobileNum; an invalid number stops before any
			// countdown or request.
			if (strphone == null || !StringUtil.isMobileNum(strphone)) {
				ToastUtil.showToast(this, "请输入正确的手机号");
				return;
			}
			// MyCountTimer drives the get-code button with the two given colors while the code is
			// awaited.
			MyCountTimer timeCount = new MyCountTimer(getCode, 0xfff30008,
					0xff969696);
			timeCount.start();
			manager.getCode(strphone);
			break;
		case R.id.xieyi:// 点击进入注册协议

			i = new Intent(this, RegisterXieYiActivity.class);
			startActivity(i);
			break;
		case R.id.zhuce:// 注册
			strphone = phone.getText().toString();
			String strCode = code.getText().toString();
			String strpwd1 = login.getText().toString();
			String strpwd2 = aginpassword.getText().toString();
			// Any blank field stops registration with one shared toast.
			if (strphone.equals("") || strCode.equals("") || strpwd1.equals("") || strpwd2.equals("")) {
                ToastUtil.showToast(this, "信息不完整");
				return;
			}
			if (strpwd1.equals(strpwd2)) {
				// The typed code cannot be empty here, so while no code has been received
				// (strCode1 still "") this comparison fails and the code error is shown.
				if(strCode1.equals(strCode)){
					manager.register(strphone, strpwd1, strCode);
				}else{
					ToastUtil.showToast(this, "验证码错误！");
					return;
				}
			} else {
				ToastUtil.showToast(this, "两次输入密码不一致！");
				return;
			}

			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 获取验证码
				// Stores the code returned for the phone number, for the submit check.
				strCode1 = msg.getData().getString("getCode");
				break;
			case 1:// 注册成功
				ToastUtil.showToast(RegisterActivity.this, "注册成功");
				finish();
				break;
			}
		}
	};

	/** 初始化标题栏 */
	private void initActionbar() {
		actionBar.setTitle("注册");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
}
