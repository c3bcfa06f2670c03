// Stand-in for the xUtils library (not served): HttpURLConnection request on a background thread,
// answered through the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each send runs one blocking HttpURLConnection request on its own thread with 15 s timeouts, then
 * answers on the main thread; unlike xUtils, send returns no handler to cancel, a non-2xx status
 * reaches onFailure as an IOException message, and unanswered() counts callbacks still pending.
 */
public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final AtomicInteger UNANSWERED = new AtomicInteger();

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		UNANSWERED.incrementAndGet();
		new Thread() {
			@Override
			public void run() {
				String body = null;
				IOException error = null;
				try {
					body = request(method, url, params);
				} catch (IOException e) {
					error = e;
				}
				final String result = body;
				final IOException failure = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						UNANSWERED.decrementAndGet();
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(new HttpException(failure.getMessage(), failure), failure.getMessage());
						}
					}
				});
			}
		}.start();
	}

	/** Requests whose callback has not run yet; the tests wait for none before the next test starts. */
	public static int unanswered() {
		return UNANSWERED.get();
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] form = (params == null ? "" : params.getBody()).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
