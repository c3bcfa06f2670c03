/*
 * Base screen class whose back(View) finishes the current screen. Action bar listeners call it.
 */
package com.mibera.qiuqiu.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 返回：关闭当前界面
	 */
	public void back(View v) {
		finish();
	}
}
