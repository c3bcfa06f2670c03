/*
 * Static helpers for a network check, a blank-string test and a toast that may be requested from
 * any thread.
 */
package com.example.jpushdemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ExampleUtil {

	/**
	 * Returns false when no network is active, because getActiveNetworkInfo then gives null.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String s) {
		// Null, "" and whitespace-only text such as "  " all count as empty.
		return s == null || s.trim().length() == 0;
	}

	/** 在主线程弹出提示 */
	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets background threads call this. The toast appears on a
		// later main-thread turn, after this method has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
