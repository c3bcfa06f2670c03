// Stand-in for the xUtils library (not served): a finished HttpUtils request; result is the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
