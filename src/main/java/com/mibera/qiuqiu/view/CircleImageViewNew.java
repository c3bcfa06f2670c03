/*
 * Circular image view that loads its picture from a URL. setImageUrl first checks a static cache
 * shared by all instances. On a miss, an AsyncTask decodes the bitmap off the UI thread and stores
 * it. onPostExecute shows the bitmap only if the view still points at that URL. A failed load
 * calls setImageUrl again with the same URL, which counts as a repeat.
 */
package com.mibera.qiuqiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class CircleImageViewNew extends CircleImageView{

	/**
	 * A repeated URL raises mFails to 1, then 2, and loading stops at 2. So one URL gets at most
	 * two consecutive attempts.
	 */
	private static final int MAX_FAIL_TIME = 2;
	private int mFails = 0;
	private String mUrl;

	private static final int MAX_CACHED = 20;

	/** 最多留 MAX_CACHED 张，多了丢掉最早的；下载线程写、界面线程读，所以同步 */
	public static Map<String, Bitmap> imageCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>() {
				// Called after every put. The map keeps insertion order, so a get does not move an
				// entry forward, and the 21st distinct URL evicts the first one stored.
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MAX_CACHED;
				}
			});

	public CircleImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageViewNew(Context context) {
		super(context);
	}

	public void setDefaultImage(int resId) {
		setImageResource(resId);
	}

	public void setImageUrl(String url) {
		Log.v("time", "url=" + url);
		if (mUrl == null || !mUrl.equals(url)) {
			mFails = 0;
			mUrl = url;
		} else {
			mFails++;
		}
		if (mFails < MAX_FAIL_TIME) {
			mUrl = url;
			boolean isCache = isCached(url);
			if (!isCache) {
				startDownload(url);
			}
		}
	}

	/**
	 * Also shows the cached bitmap as a side effect, so a true result means the view is already
	 * updated.
	 */
	public boolean isCached(String url) {
		if (imageCache.containsKey(url)) {
			Bitmap bmp = imageCache.get(url);
			setImageBitmap(bmp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If the AsyncTask executor rejects the task, the exception is swallowed and neither an image
	 * nor a retry follows.
	 */
	private void startDownload(String url) {
		try {
			new DownloadTask().execute(url);
		} catch (RejectedExecutionException ex) {
		}
	}

	class DownloadTask extends AsyncTask<String, Void, String> {

		private String imageUrl;

		@Override
		protected String doInBackground(String... params) {
			imageUrl = params[0];
			InputStream is = null;
			try {
				URL url = new URL(imageUrl);
				is = url.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp != null) {
					imageCache.put(imageUrl, bmp);
				} else {
					reDownload(imageUrl);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return imageUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.equals(result, mUrl)) { // 期间已换了别的图片地址
				return;
			}
			if (imageCache.containsKey(result)) {
				Bitmap bmp = imageCache.get(result);
				setImageBitmap(bmp);
			} else {
				reDownload(imageUrl);
			}
			super.onPostExecute(result);
		}
	}

	private void reDownload(String url) {
		setImageUrl(url);
	}

}
