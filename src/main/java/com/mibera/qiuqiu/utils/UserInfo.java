/*
 * Fields of the logged-in user, read and written through getters and setters: seven strings and a
 * double balance. Other screens reach it as UserControl.userInfo, for example getId for server
 * calls.
 */
package com.mibera.qiuqiu.utils;

/** 登录用户信息，fastjson 由后台的用户 JSON 填充 */
public class UserInfo {
	private String id;
	private String nickName;
	private String headPicture;
	/**
	 * Being a double, it reads 0.0 rather than null when never set.
	 */
	private double balance;
	private String gender;
	private String birthday;
	private String state;
	private String phoneTel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPhoneTel() {
		return phoneTel;
	}

	public void setPhoneTel(String phoneTel) {
		this.phoneTel = phoneTel;
	}

}
