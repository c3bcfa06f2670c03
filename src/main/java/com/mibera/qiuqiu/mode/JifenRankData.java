/*
 * Ranking row of five strings. The no-argument constructor leaves all five null for setters to
 * fill; the full constructor sets all five in parameter order.
 */
package com.mibera.qiuqiu.mode;

public class JifenRankData {
	private String uid;
	private String userNick;
	private String headPicture;
	private String point;
	private String create_time;

	public JifenRankData() {
	}

	/** 广告行：只带图片，uid 为空 */
	public JifenRankData(String headPicture) {
		// Only headPicture is set, so userNick, point and create_time stay null as well. Code that
		// shows a row must handle those nulls.
		this.headPicture = headPicture;
	}

	public JifenRankData(String uid, String userNick, String headPicture,
			String point, String create_time) {
		this.uid = uid;
		this.userNick = userNick;
		this.headPicture = headPicture;
		this.point = point;
		this.create_time = create_time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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
