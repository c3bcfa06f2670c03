/*
 * Six-character lock-code screen backed by the "ok" and "oknum" keys of the "qiuqiu"
 * SharedPreferences. One EditText takes input, and each change redraws the ball image from q0 to
 * q6 by length. The type field then picks the mode: 0 asks for the code twice and hands it back in
 * the result intent, and 3, chosen when "ok" is stored true, clears that flag once the stored code
 * is typed. Mode 4, set by the intent extra "type", opens TabActivity on a match. count tracks
 * which entry of mode 0 is in progress.
 */
package com.mibera.qiuqiu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.HashMap;
import java.util.Map;

public class SettingCode extends BaseActivity {

	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.img)
	// 小球球的图片
	private ImageView img;
	@ViewInject(R.id.setcode_title)
	private TextView code_title;
	@ViewInject(R.id.code_et1)
	private EditText code_et1;
	private EditText[] views = null;
	/**
	 * 0 while the first entry of mode 0 is typed and 1 for the confirmation; reset() sets it back
	 * to 0.
	 */
	private int count = 0;
	private int type = 0;// 0==设置密码，3==取消密码，4==输入密码
	/**
	 * Both maps are keyed by count and hold the latest text; setValue writes firstValues for types
	 * 0 and 2 and otherValues otherwise.
	 */
	private Map<Integer, String> firstValues = new HashMap<Integer, String>();
	private Map<Integer, String> otherValues = new HashMap<Integer, String>();
	private boolean oldOk = false;// 是否已经设置了密码
	private String oldNum = null;// 以前设定的密码
	SharedPreferences share;// 存储是否设定和密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_code);
		ViewUtils.inject(this);
		initActionbar();
		addTextListener();
		// type starts at 0, a stored "ok" of true switches it to 3, and an intent extra of "4"
		// then overrides both.
		share = getSharedPreferences("qiuqiu", Context.MODE_PRIVATE);
		oldOk = share.getBoolean("ok", false);
		oldNum = share.getString("oknum", null);
		if (oldOk) {
			type = 3;
			code_title.setText("取消密码绑定");
		}
		Intent intent = getIntent();
		if (intent != null) {
			// Concatenating with "" turns a missing extra into "null", which is neither "" nor
			// "4", so the mode chosen above is kept.
			String s = "" + intent.getStringExtra("type");
			if (!s.equals("")) {
				if (s.equals("4")) {
					type = 4;
					code_title.setText("请输入密码");
				}
			}
		}
	}

	private void initActionbar() {
		actionBar.setTitle("设置密码");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	private void addTextListener() {
		code_et1.addTextChangedListener(watcher);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the ball image asks the input method to show the keyboard for code_et1.
				InputMethodManager inputManager = (InputMethodManager) code_et1
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(code_et1, 0);
			}
		});
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// onTextChanged fires before afterTextChanged, so setValue records the text under the
			// count in effect before any change below.
			setValue(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable string) {
			String s = string.toString();
			// Lengths above 6 match no branch and leave the previous image.
			if (s.length() == 0) {
				img.setImageResource(R.drawable.q0);
			} else if (s.length() == 1) {
				img.setImageResource(R.drawable.q1);
			} else if (s.length() == 2) {
				img.setImageResource(R.drawable.q2);
			} else if (s.length() == 3) {
				img.setImageResource(R.drawable.q3);
			} else if (s.length() == 4) {
				img.setImageResource(R.drawable.q4);
			} else if (s.length() == 5) {
				img.setImageResource(R.drawable.q5);
			} else if (s.length() == 6) {
				img.setImageResource(R.drawable.q6);
			}

			if (type == 0) {// 设置密码
				// Example: typing "123456" stores it in pwd1, clears the field and sets count to
				// 1; clearing re-enters this watcher with length 0, which only shows q0.
				if (count == 0) {
					if (s.length() == 6) {
						pwd1 = s;
						Log.d("qiuqiu", "pwd1 entered");
						code_et1.setText("");
						code_title.setText("请再次输入密码！");
						count = 1;
					}
				} else if (count == 1) {
					if (s.length() == 6) {
						pwd2 = s;
						Log.d("qiuqiu", "两次输入的密码");
						// On a match the code goes back under the "ok" and "oknum" extras with
						// RESULT_CANCELED; this class writes nothing to preferences in mode 0. A
						// mismatch clears the field but keeps count at 1, so the next six
						// characters are compared with the same pwd1.
						if (pwd1.equals(pwd2)) {
							Intent intent = new Intent();
							intent.putExtra("ok", true);
							intent.putExtra("oknum", pwd1.toString());
							setResult(RESULT_CANCELED, intent);
							finish();
						} else {
							ToastUtil.showToast(SettingCode.this,
									"两次密码不一致，请重新输入！");
							img.setImageResource(R.drawable.q0);
							code_et1.setText("");
						}
					}
				}
			} else if (type == 3) {// 取消密码，输入的密码和以前的密码相等即可
				// The check runs only at length 6. A match sets "ok" to false but leaves "oknum"
				// stored, then opens TabActivity. A miss calls reset().
				if (s.length() == 6) {
					if (s.equals(oldNum)) {
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"qiuqiu", Activity.MODE_PRIVATE);
						Editor editor = mySharedPreferences.edit();
						editor.putBoolean("ok", false);
						editor.commit();
						finish();
						Intent intent = new Intent(SettingCode.this,
								TabActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(SettingCode.this, "密码不正确", Toast.LENGTH_SHORT).show();
						reset();
					}
				}
			} else if (type == 4) {
				code_title.setText("请输入密码");
				if (s.equals(oldNum)) {
					Intent intent = new Intent(SettingCode.this,
							TabActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}

	};
	String pwd1 = "";

	String pwd2 = "";

	public void setValue(CharSequence s) {
		if (type == 0 || type == 2) {
			firstValues.put(count, s.toString());
		} else {
			otherValues.put(count, s.toString());
		}

	}

	/**
	 * Returns to the first-entry state: count 0, empty field, empty ball image.
	 */
	public void reset() {
		count = 0;
		img.setImageResource(R.drawable.q0);
		code_et1.setText("");
	}
}
