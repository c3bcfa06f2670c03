/*
 * Shows a bottom-anchored sheet with a service phone line and its hours, and turns taps on its
 * three text rows into either closing the sheet or opening the system dialer. The constructor
 * creates the Dialog once with the ActionSheet style. showDialog inflates the layout, sets this
 * object as the click listener for all three rows and shows the sheet, so onClick is only reached
 * after showDialog.
 */
package com.mibera.qiuqiu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qiuqiu.R;

/**
 * 底部弹出的客服电话对话框
 *
 */
public class CallPhoneDialog implements View.OnClickListener {

	private Context mContext;// 上下文

	/**
	 * The number and the hours are joined by a newline, and onClick dials only the text before the
	 * first newline, so the number must stay on the first line.
	 */
	private String mobilePhone="000-00000000\n(9：00—12：00  ，14：00—18：00)";
	private Dialog dialog;

	/**
	 * @param ctx
	 *            上下文
	 */
	public CallPhoneDialog( Context ctx) {
		mContext = ctx;
		dialog = new Dialog(mContext, R.style.ActionSheet);
	}

	/**
	 * 显示界面
	 */
	public Dialog showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_actionsheet_call, null);
		layout.setMinimumWidth(10000);
		TextView tvMobilePhone = (TextView) layout.findViewById(R.id.call_tvmobilephone_id);
		TextView tvOfficePhone = (TextView) layout.findViewById(R.id.call_tvofficephone_id);
		TextView tvCancle = (TextView) layout.findViewById(R.id.call_tvcancle_id);
		
		tvMobilePhone.setText(mobilePhone);
		
		tvMobilePhone.setOnClickListener(this);//设置监听
		tvOfficePhone.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = -100;
		wl.y = -1000;
		// Bottom gravity anchors the window to the bottom edge, and the attributes are pushed with
		// onWindowAttributesChanged before the content is set and the dialog is shown.
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	public interface onSelectItem {
		void setOnSelectClick(int selectItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row that displays the number only closes the sheet; dialing starts from the
		// office-phone row.
		case R.id.call_tvmobilephone_id:
			dialog.dismiss();
			break;
		case R.id.call_tvofficephone_id:
			//系统拨打界面，只传号码部分
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobilePhone.split("\n")[0]));
			mContext.startActivity(callIntent);
			dialog.dismiss();
			break;
		case R.id.call_tvcancle_id:
			dialog.dismiss();
			break;
		}
	}

}
