/*
 * Password masking that shows every character as an asterisk. getTransformation wraps the text in
 * a CharSequence whose length follows the source but whose characters all read as '*'.
 */
package com.mibera.qiuqiu.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/** 密码框每个字符显示为 * */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new PasswordCharSequence(source);
	}

	private static class PasswordCharSequence implements CharSequence {
		private CharSequence source;

		public PasswordCharSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public char charAt(int index) {
			return '*';
		}

		@Override
		public int length() {
			// Read from source on each call, so it always matches the source's current length.
			return source.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return new PasswordCharSequence(source.subSequence(start, end));
		}

		@Override
		public String toString() {
			// Builds a char array of length() zeros and replaces each zero; for example, a
			// 3-character source gives "***".
			return new String(new char[length()]).replace('\0', '*');
		}
	}
}
