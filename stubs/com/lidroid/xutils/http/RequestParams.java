// Stand-in for the xUtils library (not served): form fields that HttpUtils posts as the request body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(enc(name)).append('=').append(enc(value));
	}

	/** The fields url-encoded in UTF-8, as HttpUtils sends them. */
	public String getBody() {
		return body.toString();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
