/*
 * Declares an empty public class with no fields or methods.
 */
package com.mibera.qiuqiu.utils;

public class ShareUtils {
}
