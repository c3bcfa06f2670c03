// Stand-in for the xUtils library (not served): failure of an HttpUtils request (I/O error or non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
