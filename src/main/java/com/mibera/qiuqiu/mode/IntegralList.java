/*
 * Data holder for an entry with taskId, title, picture, answercount and intescore. All are kept as
 * strings, so numeric use must parse them, and each field stays null until set.
 */
package com.mibera.qiuqiu.mode;

public class IntegralList {
	private String taskId;
	private String title;
	private String picture;
	private String answercount;
	private String intescore;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getAnswercount() {
		return answercount;
	}

	public void setAnswercount(String answercount) {
		this.answercount = answercount;
	}

	public String getIntescore() {
		return intescore;
	}

	public void setIntescore(String intescore) {
		this.intescore = intescore;
	}

}
