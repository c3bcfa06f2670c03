package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordTest extends MyTab {

	@Test
	public void userWithoutPayPasswordSetsItFromMyDialog() throws Exception {
		// A null pay password is the case in which My offers the set-password dialog. The dialog
		// appears only once My has its data, so waitFor polls offer until it returns a dialog.
		JSONObject u = login("13900060031", null, 0);
		openMy();
		waitFor(() -> offer() != null);
		Dialog offer = offer();
		offer.findViewById(R.id.yes).performClick();
		assertFalse(offer.isShowing());
		// The yes click starts SetTingActivity, and that started intent is replayed to build the
		// screen.
		SetTingActivity a = run(SetTingActivity.class, shadowOf(tab).getNextStartedActivity());
		// Two pairs the screen must refuse with the same toast: five digits in both fields, and
		// two six-digit entries that differ.
		String[][] bad = { { "12345", "12345" }, { "123456", "654321" } };
		for (String[] b : bad) {
			fill(a, R.id.save, R.id.new_password, b[0], R.id.confirm_password, b[1]);
			assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		}
		// Only confirm_password is retyped. new_password still holds 123456 from the last bad
		// pair, so the two fields now match.
		fill(a, R.id.save, R.id.confirm_password, "123456");
		waitFor(a::isFinishing);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", u.getString("payPwd"));
	}

	@Test
	public void payPasswordChangesWithTheOldOne() throws Exception {
		JSONObject u = login("13900060032", "111111", 0);
		openMy();
		PayPassword a = run(PayPassword.class, clickMy(R.id.pay_password));
		// A four-digit new password is refused locally before any request, so the toast is read
		// without waiting.
		fill(a, R.id.save, R.id.old_password, "111111", R.id.new_password, "2222", R.id.confirm_password, "2222");
		assertEquals("请填写正确的原密码与新密码", ShadowToast.getTextOfLatestToast());
		// A wrong old password passes the local check, and only the backend refuses it; hence the
		// wait for the failure toast.
		fill(a, R.id.save, R.id.old_password, "000000", R.id.new_password, "222222", R.id.confirm_password, "222222");
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// new_password keeps 222222 from the previous fill, so a confirm of 333333 is a mismatch
		// and gives the local toast again; payPwd must still be 111111.
		fill(a, R.id.save, R.id.old_password, "111111", R.id.confirm_password, "333333");
		assertEquals("请填写正确的原密码与新密码", ShadowToast.getTextOfLatestToast());
		assertEquals("111111", u.getString("payPwd"));
		// All three fields now hold 111111, 222222 and 222222, so the change goes through.
		fill(a, R.id.save, R.id.confirm_password, "222222");
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("222222", u.getString("payPwd"));
	}

	@Test
	public void payPasswordResetsWithTheSmsCode() throws Exception {
		String tel = "13900060033";
		JSONObject u = login(tel, "111111", 0);
		openMy();
		ResetPayPwdActivity a = run(ResetPayPwdActivity.class, clickMy(R.id.reset_pay_password));
		// A ten-digit phone is refused before any code is requested.
		fill(a, R.id.huoCode, R.id.password, "1390006003");
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		// Each row holds the phone, the password, its repeat and the expected toast for a click1
		// submit. The last row is valid but has no code yet, so it fails the code check.
		String[][] checks = { { "1390006003", "654321", "654321", "请输入正确手机号" }, { tel, "", "", "请输入密码" },
				{ tel, "654321", "654320", "两次密码输入不一致！" }, { tel, "654321", "654321", "验证码错误！" } };
		for (String[] c : checks) {
			fill(a, R.id.click1, R.id.password, c[0], R.id.confirm_password, c[1], R.id.confirm_password1, c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		Field got = ResetPayPwdActivity.class.getDeclaredField("getCode");
		got.setAccessible(true);
		String other = "13900060034";
		fill(a, R.id.huoCode, R.id.password, other);
		waitFor(() -> server.code(other) != null && server.code(other).equals(get(got, a)));
		// That code matches getCode, so the local check passes. The backend refuses the reset with
		// a toast lacking the full-width mark, and u keeps 111111.
		fill(a, R.id.click1, R.id.confirm_password2, server.code(other));
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertEquals("111111", u.getString("payPwd"));
		fill(a, R.id.huoCode, R.id.password, tel);
		waitFor(() -> server.code(tel) != null && server.code(tel).equals(get(got, a)));
		// A code with an extra digit differs from getCode, so it is refused locally and the toast
		// with the full-width mark is asserted without waiting.
		fill(a, R.id.click1, R.id.confirm_password2, server.code(tel) + "1");
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		// The right code with a non-digit password passes every local check, but the backend
		// answers with its six-digit rule.
		fill(a, R.id.click1, R.id.confirm_password, "abc", R.id.confirm_password1, "abc", R.id.confirm_password2, server.code(tel));
		waitFor(() -> "支付密码须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
		// The code field keeps the right code from the previous fill.
		fill(a, R.id.click1, R.id.confirm_password, "654321", R.id.confirm_password1, "654321");
		waitFor(a::isFinishing);
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", u.getString("payPwd"));
	}

	/** My's dialog offering to set the pay password, once shown. */
	private static Dialog offer() {
		// Scans every dialog Robolectric has recorded as shown. Only one that is still showing and
		// holds a yes view counts; otherwise it returns null, so waitFor keeps polling.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.yes) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Turns the checked IllegalAccessException into an AssertionError, so a failed read fails the
	 * test and callers need not handle a checked exception.
	 */
	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
