/*
 * Sends points to one or more phone numbers entered in a single field and separated by '*'.
 * Pressing Send checks that each part is 11 characters long and lists any bad parts in a toast. If
 * all parts pass, it builds a confirmation dialog with a code field. The dialog's image tracks how
 * many characters have been typed, and its confirm button calls HttpManager.JiFenSend. On reply
 * code 1, the handler shows a toast, closes the dialog and finishes with RESULT_OK.
 */
package com.mibera.qiuqiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.Arrays;
import java.util.List;

public class WithIntegralActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.phones)
	private EditText phones;
	@ViewInject(R.id.jifenNum)
	private EditText jifenNum;
	@ViewInject(R.id.send_button)
	private TextView send_button;
	private int count=0;
	/**
	 * Validity flag for the phone list; set to true before and after each check.
	 */
	private boolean b =true;
	private HttpManager manager;
	/**
	 * Built from a prefix plus each invalid part followed by '*'. It is recreated on every click
	 * so earlier errors do not pile up.
	 */
	private StringBuffer falseTel = new StringBuffer("错误的手机号:");
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {			
			case 1:
				//赠送成功
				ToastUtil.showToast(WithIntegralActivity.this, "赠送成功");
				dialog.dismiss();
				WithIntegralActivity.this.setResult(RESULT_OK);
				WithIntegralActivity.this.finish();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withintegral);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		initActionbar();
		// An IME action with no key event returns false, so the default handling runs.
		phones.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		    	// swallow the Enter key so no new line is entered
		    	return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;  
		    }  
		  }); 
		split(phones.getText().toString());
	}
	
	private void initActionbar() {
		actionBar.setTitle("积分赠送");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
	@OnClick({ R.id.send_button })
	public void click(View v) {
		// Starts a fresh error list for this click.
		falseTel = new StringBuffer("错误的手机号:");
		switch(v.getId()){
		case R.id.send_button:
			String p = "" + phones.getText().toString();
			String pp = (""+jifenNum.getText().toString());
			b=true;
			// The '*' must be escaped because split takes a regex; trailing empty parts are
			// dropped, so "13800000000*" yields one valid part.
			String shuzu[]=p.split("\\*");
			for(int i=0;i<shuzu.length;i++){
				// Only the length is checked, not the digits. For example, "13800000000*123" fails
				// on "123", and the toast reads "错误的手机号:123*".
				if(shuzu[i].length()!=11){
					falseTel.append(shuzu[i]+"*");
					b=false;
				}
			}
			// An empty field splits into one empty part and fails the loop above, but this check
			// reports it first.
			if(p.equals("")){
				ToastUtil.showToast(this, "请输入赠送人手机号");
				break;
			}
			if(pp.equals("")){
				ToastUtil.showToast(this, "请输入赠送赠送的积分数");
				break;
			}
			// The dialog is rebuilt on each valid click, and the fields below are reassigned so
			// the listeners and the handler use the newest views.
			if(b){
				//弹出框
				View  ltinflate=LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
				t1=(EditText) ltinflate.findViewById(R.id.code_et1);
				tv=(ImageView) ltinflate.findViewById(R.id.tv);
				t1.addTextChangedListener(watcher);
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Tapping the image brings up the soft keyboard for the code field.
						InputMethodManager inputManager=(InputMethodManager) t1.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(t1, 0);
					}
				});
				quxiao=(TextView) ltinflate.findViewById(R.id.quxiao);
				queding=(TextView) ltinflate.findViewById(R.id.queding);
				dialog=new Dialog(WithIntegralActivity.this, R.style.alert_dialog);
				dialog.setContentView(ltinflate);
				dialog.show();
				quxiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				queding.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String number=t1.getText().toString();
						if(UserControl.isLogin && UserControl.userInfo != null){
							// Sends the raw phone text with its '*' separators, not the split
							// parts.
							manager.JiFenSend(UserControl.userInfo.getId(), phones.getText().toString(), jifenNum.getText().toString(), number);
						}
					}
				});
				
			}else{
				ToastUtil.showToast(this, falseTel.toString());
			}
			b=true;
			break;
		}															
	}
	private Dialog dialog;
	private EditText t1;
	private ImageView tv;
	private TextView quxiao;
	private TextView queding;
	/**
	 * Shows image q0 to q6 for a code length of 0 to 6; a longer code keeps the last image shown.
	 */
	TextWatcher watcher = new TextWatcher() {    
	    public void afterTextChanged(Editable s) { 
	    	if (s.toString().length() == 0) {
	    		tv.setImageResource(R.drawable.q0);
	    	}else if (s.toString().length() == 1) {
	    		tv.setImageResource(R.drawable.q1);
	    	}else if (s.toString().length() == 2) {
	    		tv.setImageResource(R.drawable.q2);
	    	}else if (s.toString().length() == 3) {
	    		tv.setImageResource(R.drawable.q3);	
	    	}else if (s.toString().length() == 4) {
	    		tv.setImageResource(R.drawable.q4);	
	    	}else if (s.toString().length() == 5) {
	    		tv.setImageResource(R.drawable.q5);	
	    	}else if (s.toString().length() == 6) {
	    		tv.setImageResource(R.drawable.q6);	
	    	}
	    }    
	    public void beforeTextChanged(CharSequence s, int start, int count,    
	            int after) {    
	    }    
	    public void onTextChanged(CharSequence s, int start, int before, int count) {    
	    	
	        
	    }    
	};    
	/**
	 * Splits on commas and wraps the parts with Arrays.asList, which gives a fixed-size list
	 * backed by the array.
	 */
	public void split(String jg){		
		String[] shuzu=jg.split(",");
		List<String> list = Arrays.asList(shuzu);
		
		
	}
}
