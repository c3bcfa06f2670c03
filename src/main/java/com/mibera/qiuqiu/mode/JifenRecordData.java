/*
 * A user's nick and head picture plus a list of Point entries, each holding a point string and
 * create_time. The list is null until setPoint runs.
 */
package com.mibera.qiuqiu.mode;

import java.util.List;

public class JifenRecordData {
	private String userNick;
	private String headPicture;
	private List<Point> point;

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public List<Point> getPoint() {
		return point;
	}

	public void setPoint(List<Point> point) {
		this.point = point;
	}

}
