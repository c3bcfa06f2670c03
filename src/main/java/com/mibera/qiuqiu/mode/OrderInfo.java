/*
 * Order data holder. It keeps identifiers, time, state, company, title, picture, integral and
 * number as strings, plus a list of Spec entries.
 */
package com.mibera.qiuqiu.mode;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {
	private String orderId;
	private String orderNumber;
	private String orderTime;
	private String orderState;
	private String companyName;
	private String orderTitle;
	private String proPic;
	private String integral;
	private String number;
	/**
	 * Starts as an empty list, so getSpec returns a non-null list unless setSpec has been given
	 * null.
	 */
	private List<Spec> spec = new ArrayList<Spec>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getProPic() {
		return proPic;
	}

	public void setProPic(String proPic) {
		this.proPic = proPic;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public List<Spec> getSpec() {
		return spec;
	}

	public void setSpec(List<Spec> spec) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up here.
		this.spec = spec;
	}

}
