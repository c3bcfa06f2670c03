/*
 * One points record: a point value and its create_time, both strings. JifenRecordData holds a list
 * of these.
 */
package com.mibera.qiuqiu.mode;

public class Point {
	private String point;
	private String create_time;

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
