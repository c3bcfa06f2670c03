/*
 * Two-button confirmation dialog that keeps its texts in fields until onCreate inflates the
 * layout. onCreate applies only the texts that are non-null, so the layout's own text stays
 * otherwise. Clicks go to doOk and doCancle, which are empty here. Callers override them, and the
 * dialog does not dismiss itself on either button.
 */
package com.mibera.qiuqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.qiuqiu.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Defaults to empty, so the content view is cleared unless a constructor sets it. Passing null
     * keeps the layout's text instead.
     */
    private String mContentString = "";
    private TextView mContentTextView;
    private Button mOK;
    private Button mCancle;
    private LayoutInflater factory;
    private String titleString;
    private TextView title;
    private String leftString;
    private String rightString;

    public ConfirmDialog(Context context, int theme) {
	super(context, theme);
	// Touches outside do not close the dialog, so only the buttons or the back key end it.
	setCanceledOnTouchOutside(false);
	factory = LayoutInflater.from(context);
    }

    /**
     * 修改button的text 标题和内容不跑马灯时，无需设置标题。
     * 
     * @param context
     * @param contentString
     * @param ok
     * @param cancle
     */
    public ConfirmDialog(Context context, String contentString, String ok, String cancle) {
	this(context, R.style.dialog);
	mContentString = contentString;
	factory = LayoutInflater.from(context);
	leftString = ok;
	rightString = cancle;
    }

    /**
     * 适合单行文本 其实无title
     * 
     * @param context
     * @param contentString
     */
    public ConfirmDialog(Context context, String contentString) {
	this(context, R.style.dialog);
	mContentString = contentString;
	factory = LayoutInflater.from(context);
    }

    /**
     * 多行文本 首行自动居中 使用此方法时，需要重写doOk 和 doCancle两个方法
     * 
     * @param context
     * @param contentString
     */
    public ConfirmDialog(Context context, String titleString, String contentString) {
	this(context, R.style.dialog);
	this.titleString = titleString;
	mContentString = contentString;
	factory = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.confirm_dialog);
	mOK = (Button) findViewById(R.id.dialog_systemset_ok);
	title = (TextView) findViewById(R.id.title);
	mContentTextView = (TextView) findViewById(R.id.dialog_content_tips);
	if (titleString != null) {
	    title.setText(titleString);
	}
	if (mContentString != null) {
	    mContentTextView.setText(mContentString);
	}
	mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);
	if (leftString != null) {
	    mOK.setText(leftString);
	}
	if (rightString != null) {
	    mCancle.setText(rightString);
	}
	mOK.setOnClickListener(this);
	mCancle.setOnClickListener(this);
    }

    /**
     * Routes by view id. Only the two buttons register this listener.
     */
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.dialog_systemset_ok:
	    doOk();
	    break;
	case R.id.dialog_systemset_cancle:
	    doCancle();
	    break;
	default:
	    break;
	}
    }

    /**
     * Empty hook. A subclass must override it, and must call dismiss itself if the dialog should
     * close.
     */
    public void doOk() {
    }

    public void doCancle() {
    }

    public void setLeftText(String left) {
	leftString = left;
    }

    public void setRightText(String right) {
	rightString = right;
    }

    public void setTitleString(String title) {
	titleString = title;
    }
}
