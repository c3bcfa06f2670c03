/*
 * Data holder of three strings (taskId, title and picture). Each field stays null until its setter
 * runs; getters return the fields as stored.
 */
package com.mibera.qiuqiu.mode;

public class ActivityList {
	private String taskId;
	private String title;
	private String picture;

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

}
