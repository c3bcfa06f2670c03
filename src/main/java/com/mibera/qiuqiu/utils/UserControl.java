/*
 * Static user state shared process-wide: a profile object, a login flag starting false, and an
 * invite code.
 */
package com.mibera.qiuqiu.utils;

public class UserControl {

    public static UserInfo userInfo = new UserInfo();

    public static boolean isLogin = false;

    public static String inviteCode;

}
