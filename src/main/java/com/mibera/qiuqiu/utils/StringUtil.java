/*
 * Phone number format check; mobiles must be non-null, since matches is called on it.
 */
package com.mibera.qiuqiu.utils;

public class StringUtil {

	/** 11 位手机号：1 开头 */
	public static boolean isMobileNum(String mobiles) {
		return mobiles.matches("^1\\d{10}$");
	}
}
