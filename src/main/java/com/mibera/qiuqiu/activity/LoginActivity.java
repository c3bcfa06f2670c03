/*
 * Signs the user in with a phone number and password, and onCreate prefills both fields from the
 * qiuqiuRemenber preferences. doClick checks the input and calls HttpManager.login with the device
 * id. The handler saves or clears the remembered credentials; on success it also registers the
 * device id as the push alias and finishes with RESULT_OK. On code 6002 the push callback tries
 * the alias again after a minute by posting MSG_SET_ALIAS to the same handler.
 */
package com.mibera.qiuqiu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.jpushdemo.ExampleUtil;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.Set;

public class LoginActivity extends BaseActivity{
	private HttpManager manager;
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.login)
	private TextView login;
	private WaitDialog dialog;//显示加载
	/**
	 * Set at submit time so the handler saves exactly what was sent.
	 */
	private String finalTel;
	private String finalPwd;
	private String imeistring;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		initActionbar();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"qiuqiuRemenber", MODE_PRIVATE);
		String s1=null;
		String s2=null;
		if(mySharedPreferences!=null){
			s1 = mySharedPreferences.getString("tel","");//取出用户名
			s2 = mySharedPreferences.getString("pwd","");//去出密码
		}
		// Stored values default to "", so the fields are filled with empty text when nothing was
		// saved.
		if(s1!=null&&s2!=null){
			phone.setText(s1);
			password.setText(s2);
		}
		
		//获取imei号
		TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imeistring = mTm.getDeviceId();
	}

	private void initActionbar() {
		actionBar.setTitle("登录");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// dialog is created only in the login branch of doClick; any message that reaches here
			// dismisses it if it is still showing.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			//实例化SharedPreferences对象
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"qiuqiuRemenber", MODE_PRIVATE);
			//实例化SharedPreferences.Editor对象
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			switch (msg.what) {
			case 0:
				//用putString的方法保存数据
				editor.putString("tel", finalTel);
				editor.putString("pwd", finalPwd);
				//提交当前数据
				editor.commit();
			
				ToastUtil.showToast(LoginActivity.this, "登陆成功");
				JPushInterface.setAliasAndTags(getApplicationContext(), imeistring, null, mAliasCallback);
				setResult(RESULT_OK);
				finish();
				break;
			// Posted by mAliasCallback after a 6002 result; obj holds the alias.
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			// Codes 100 and 1 both wipe the remembered phone and password.
			case 100:
				editor.clear();
				editor.commit();
				break;
			case 1:
				editor.clear();
				editor.commit();
				break;

			default:
				break;
			}
		};
	};

	@OnClick({ R.id.login, R.id.register, R.id.forget_password})
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			String strPhone = "" + phone.getText().toString();
			String strPwd = "" + password.getText().toString();
			
			// Either field empty shows a prompt. Otherwise the phone must be exactly 11
			// characters, so a 10-digit entry is rejected before any request.
			if ((strPhone.equals("")) || (strPwd.equals(""))) {
				ToastUtil.showToast(this, "请输入手机号与密码");
			} else {
				if (strPhone.length() == 11) {
					dialog = new WaitDialog(this);
					dialog.setCancelable(true);
					dialog.show();
					finalTel = strPhone;
					finalPwd = strPwd;
					manager.login(strPhone, strPwd, imeistring);
				} else {
					ToastUtil.showToast(this, "请输入正确的手机号");
				}
			}
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, ResttingNumberActivity.class));
			break;

		default:
			break;
		}
	}
	
	// 以下为推送部分上下文
	public static final int MSG_SET_ALIAS = 1001;
	public static final int MSG_SET_TAGS = 1002;
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "推送设置成功！";
				Log.d("qiuqiu", "推送设置成功");
				break;
			case 6002:
				logs = "推送设置失败，请稍后再试";
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// Tries again after 1000*60 = 60000 ms, and only while connected; the message
					// carries the alias back to handleMessage.
					handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;
			default:
				logs = "推送设置失败 (" + code + ")";
				break;
			}
			// A toast is shown for every result code, success included.
			ExampleUtil.showToast(logs, getApplicationContext());
		}
	};
	
	// 推送回调部分上下文结束

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the push library, matched by onPause below.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
