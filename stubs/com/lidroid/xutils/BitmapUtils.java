// Stand-in for the xUtils library (not served): loads an image (http(s) URL or local file path) off the
// main thread, decodes it with BitmapFactory and shows it in the ImageView on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	/** The url each view waits for (main thread only), so a recycled list row keeps only its latest image. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
	private final Handler main;
	private int loadingRes;
	private int failedRes;

	public BitmapUtils(Context context) {
		main = new Handler(context.getMainLooper());
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public void display(final ImageView view, final String url) {
		if (loadingRes != 0) {
			view.setImageResource(loadingRes);
		}
		PENDING.put(view, url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bm = load(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url != PENDING.get(view)) {
							return;
						}
						PENDING.remove(view);
						if (bm != null) {
							view.setImageBitmap(bm);
						} else if (failedRes != 0) {
							view.setImageResource(failedRes);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return new File(url).isFile() ? BitmapFactory.decodeFile(url) : null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream in = conn.getInputStream();
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				return bm;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
