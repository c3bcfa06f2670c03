/*
 * Lets a logged-in user edit their nickname, phone, birthday and gender, with the fields prefilled
 * from UserControl.userInfo. Each radio choice sets two values together: the gender label kept in
 * the local profile, and the StrSex code sent to the server. Saving checks that the fields are
 * filled, shows a WaitDialog and calls HttpManager.editUserInfo. HttpManager reports back through
 * the handler, which on code 1 copies the submitted values into UserControl.userInfo and finishes
 * with RESULT_OK.
 */
package com.mibera.qiuqiu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.datetime.LyDateTimeDialog;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

public class UpdateActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.update_name)
	private EditText update_name;
	@ViewInject(R.id.update_phone)
	private TextView update_phone;
	@ViewInject(R.id.update_sex)
	private RadioGroup update_sex;
	@ViewInject(R.id.update_date)
	private TextView update_time;
	@ViewInject(R.id.b1)
	private RadioButton b1;
	@ViewInject(R.id.b2)
	private RadioButton b2;
	@ViewInject(R.id.b3)
	private RadioButton b3;
	
	
	/**
	 * Kept in step with StrSex: "男" goes with "0", "女" with "1" and "保密" with an empty code. Until
	 * the profile or a radio click changes them, they default to "男"/"0".
	 */
	private String gender="男";
	/**
	 * Captured when Save is pressed and read again by the handler, so the profile stores exactly
	 * what was submitted.
	 */
	private String strName;
	private String strPhone;
	private String strDate;
	private String StrSex="0";
	private HttpManager manager;
	private WaitDialog waitDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			switch (msg.what) {				
			case 1:
				//修改成功
				UserControl.userInfo.setNickName(strName);
				UserControl.userInfo.setGender(gender);
				UserControl.userInfo.setBirthday(strDate);
				UserControl.userInfo.setPhoneTel(strPhone);
				ToastUtil.showToast(UpdateActivity.this, "修改成功！");
				// RESULT_OK tells the calling screen that the profile changed.
				UpdateActivity.this.setResult(RESULT_OK);
				UpdateActivity.this.finish();
				break;
			default:
				break;
			}
			
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		ViewUtils.inject(this);
		initActionbar();
		// Prefilling happens only when logged in; a null field keeps its layout default.
		if(UserControl.isLogin){
			if(UserControl.userInfo.getNickName()!=null){
				update_name.setText(UserControl.userInfo.getNickName());
			}
			if(UserControl.userInfo.getPhoneTel()!=null){
				update_phone.setText(UserControl.userInfo.getPhoneTel());
			}
			if(UserControl.userInfo.getBirthday()!=null){
				update_time.setText(UserControl.userInfo.getBirthday());
			}	
			if(UserControl.userInfo.getGender()!=null){
				if(UserControl.userInfo.getGender().equals("女")){
					gender="女";
					StrSex="1";
					b3.setChecked(true);
					b2.setChecked(false);
				}else if(UserControl.userInfo.getGender().equals("男")){
					gender="男";
					StrSex="0";
					b2.setChecked(true);
					b3.setChecked(false);
				}else{
					gender="保密";
					StrSex="";
					b1.setChecked(true);
				}
			}
		}
		// The listener is attached only after prefilling, so the setChecked calls above do not
		// fire it; the fields are set directly instead.
		update_sex.setOnCheckedChangeListener(this);
		manager = new HttpManager(this, handler);
	}
	private void initActionbar() {
		actionBar.setTitle("修改资料");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
	@OnClick({R.id.save, R.id.rel_update})
	public void doClick(View view) {
		switch(view.getId()) {
		case R.id.save:
			//保存所修改的资料
			strName = "" + update_name.getText().toString();
			strPhone = "" + update_phone.getText().toString();
			strDate = "" + update_time.getText().toString();
			if(UserControl.isLogin && UserControl.userInfo.getId() != null){
				// Gender is not checked here because the "保密" choice sends an empty code.
				if(strName.equals("") || strPhone.equals("") || strDate.equals("")){
					ToastUtil.showToast(this, "请将信息填写完整！");
				}else{
					// A new dialog is created for each save, and the handler dismisses it when the
					// reply arrives.
					waitDialog = new WaitDialog(this);
					waitDialog.show();
					manager.editUserInfo(UserControl.userInfo.getId(), strName, strPhone, StrSex, strDate);
				}
			}else{
				ToastUtil.showToast(this, "未登录");
			}			
			break;	
			
		case R.id.rel_update:
			// The dialog is given update_time as its target view; Save later reads the date back
			// from that view.
			LyDateTimeDialog dialog=new LyDateTimeDialog(UpdateActivity.this, update_time);
			dialog.showdialog();
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not listed below leaves gender and StrSex unchanged.
		switch(checkedId){
		case R.id.b2:
			
			gender="男";
			StrSex="0";
			break;
			
		case R.id.b1:
			gender="保密";
			StrSex="";
			break;
			
		case R.id.b3:
			StrSex="1";
			gender="女";
			break;
		}
	}
}
