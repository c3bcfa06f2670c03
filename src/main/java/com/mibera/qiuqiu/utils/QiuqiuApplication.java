/*
 * Application object that records screens through addActivity so that exit can finish them all and
 * end the process. The static instance gives other code access to it.
 */
package com.mibera.qiuqiu.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记住打开过的界面以便一次退出
 */
public class QiuqiuApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null before then.
	 */
	private static QiuqiuApplication instance;
	/**
	 * Only exit empties this list, and duplicate additions are kept.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static QiuqiuApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有记录的界面并结束进程 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// Ends this app's own process once the screens are finished.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
