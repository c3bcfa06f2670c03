/*
 * Row data for JFMXadapter: the detail and time strings. The adapter shows both and passes detail
 * on when a row is tapped.
 */
package com.mibera.qiuqiu.mode;

public class JFMX {
	private String detail;
	private String time;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
