/*
 * Drives the account screens end to end through Robolectric. Each test adds users to the shared
 * backend server, starts real activities, types into their fields and clicks their buttons. The
 * test then waits on toasts, saved preferences or UserControl until the asynchronous HTTP replies
 * have been handled. Preferences named qiuqiuRemenber hold the remembered phone and password, and
 * qiuqiuUserInfo holds the saved user. The helpers at the end find views, read private fields and
 * build unique phone numbers so tests do not share accounts.
 */
package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.utils.UserControl;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account screens from the start against the backend stand-in: saved login, log in, register, reset password, log out and the push alias. */
public class AccountTest extends BackendTest {
	/**
	 * The device id reported to the app; the tests expect it to become the push alias.
	 */
	private static final String IMEI = "860000000000042";

	@Before
	public void device() {
		// The id is set before every test so each login path reads this same device id.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(IMEI);
	}

	@Test
	public void startWithSavedLoginLogsInAgainAndSetsPushAlias() throws Exception {
		// The stored password is what startLoggedIn saves to preferences for the automatic login.
		JSONObject u = server.addUser(phone(1), "pw4001", "123456", 80);
		TabActivity tab = startLoggedIn(u);
		assertEquals(u.getString("id"), UserControl.userInfo.getId());
		assertEquals(u.getString("invitation"), UserControl.inviteCode);
		// The alias is written only after the login reply, so the test polls the jpush_standin
		// preferences instead of reading them once.
		waitFor(() -> IMEI.equals(prefs("jpush_standin").getString("alias", null)));
		assertTrue(shadowOf(tab.getApplication())
				.hasReceiverForIntent(new Intent(TabActivity.MESSAGE_RECEIVED_ACTION)));
		assertShowsUser(tab, u);
	}

	@Test
	public void loginFromMyRemembersSetsAliasAndReturnsOk() throws Exception {
		JSONObject u = server.addUser(phone(2), "pw4002", "123456", 30);
		// The tab starts logged out because BackendTest's @Before clears UserControl.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		((RadioButton) tab.findViewById(R.id.btn_my)).setChecked(true);
		my(tab, R.id.login).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		logIn(login, u.getString("phoneTel"), "pw4002");
		// The push toast comes after the login toast, so waiting for it also lets the earlier
		// login toast be checked with showedToast.
		waitFor(() -> "推送设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("登陆成功"));
		assertEquals(IMEI, prefs("jpush_standin").getString("alias", null));
		assertEquals(u.getString("phoneTel"), prefs("qiuqiuRemenber").getString("tel", ""));
		assertEquals("pw4002", prefs("qiuqiuRemenber").getString("pwd", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		// Robolectric does not return results between activities by itself, so the result is
		// delivered by hand, and only then does the tab show the user.
		shadowOf(tab).receiveResult(intent, Activity.RESULT_OK, null);
		assertShowsUser(tab, u);
	}

	@Test
	public void loginChecksFieldsAndWrongPasswordForgetsPair() throws Exception {
		JSONObject u = server.addUser(phone(3), "pw4003", "123456", 0);
		// Preloads a remembered pair to check that the phone is prefilled and that a failed login
		// removes the pair.
		prefs("qiuqiuRemenber").edit().putString("tel", u.getString("phoneTel")).putString("pwd", "old").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(u.getString("phoneTel"), text(login, R.id.phone));
		// The empty-field and short-number checks produce their toasts at once, without a request.
		logIn(login, "", "pw4003");
		assertEquals("请输入手机号与密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "1380000", "pw4003");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		logIn(login, u.getString("phoneTel"), "wrong");
		waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong password, the remembered phone is gone and the user stays logged out.
		assertFalse(prefs("qiuqiuRemenber").contains("tel"));
		assertFalse(UserControl.isLogin);
	}

	@Test
	public void registerCountsDownChecksCodeAndNewAccountLogsIn() throws Exception {
		String tel = phone(4);
		Activity reg = fromLogin(R.id.register, RegisterActivity.class);
		TextView codeButton = (TextView) reg.findViewById(R.id.huoCode);
		reg.findViewById(R.id.zhuce).performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone, "12345");
		codeButton.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone, tel);
		codeButton.performClick();
		// Idling runs the first posted countdown step, which disables the button and shows 60
		// seconds.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(codeButton.isEnabled());
		assertEquals("60秒", codeButton.getText().toString());
		// The activity keeps the code from the reply in its private strCode1 field, which must
		// match the code the backend generated for this phone.
		waitFor(() -> server.code(tel) != null && server.code(tel).equals(field(reg, "strCode1")));
		// Advancing the clock 61 s runs the whole countdown, so the button returns to its normal
		// label and is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(codeButton.isEnabled());
		assertEquals(reg.getString(R.string.getCode), codeButton.getText().toString());
		type(reg, R.id.login, "pw4004");
		type(reg, R.id.aginpassword, "pw4004");
		// The x prefix makes the code wrong while the passwords match, which isolates the code
		// check.
		type(reg, R.id.code, "x" + server.code(tel));
		reg.findViewById(R.id.zhuce).performClick();
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.code, server.code(tel));
		type(reg, R.id.aginpassword, "pw4005");
		reg.findViewById(R.id.zhuce).performClick();
		assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.aginpassword, "pw4004");
		reg.findViewById(R.id.zhuce).performClick();
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reg.isFinishing());
		// The new account is only proved by logging in with it on a fresh login screen.
		assertLogsIn(tel, "pw4004");

		// The agreement link still works on the finished screen, and its text comes from the
		// backend.
		reg.findViewById(R.id.xieyi).performClick();
		Activity xieyi = Robolectric.buildActivity(RegisterXieYiActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		waitFor(() -> text(xieyi, R.id.content).startsWith("球球积分用户协议"));
	}

	@Test
	public void resetPasswordChecksInputAndNewPasswordLogsIn() throws Exception {
		String tel = server.addUser(phone(5), "pw4006", "123456", 0).getString("phoneTel");
		JSONObject other = server.addUser(phone(7), "pw4007", "123456", 0);
		// On this screen, R.id.password holds the phone number, confirm_password and
		// confirm_password1 hold the new password twice, and confirm_password2 holds the code.
		Activity reset = fromLogin(R.id.forget_password, ResttingNumberActivity.class);
		View sure = reset.findViewById(R.id.click1);
		type(reset, R.id.password, "1380");
		// The code button and the confirm button each validate the phone themselves, with slightly
		// different toasts.
		reset.findViewById(R.id.huoCode).performClick();
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		sure.performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.password, tel);
		sure.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.confirm_password, "new4006");
		type(reset, R.id.confirm_password1, "new4007");
		sure.performClick();
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.confirm_password1, "new4006");
		reset.findViewById(R.id.huoCode).performClick();
		// The code from the reply lands in the private getCode field, and waiting for it ensures
		// the later right-code attempt compares against a received value.
		waitFor(() -> server.code(tel) != null && server.code(tel).equals(field(reset, "getCode")));
		type(reset, R.id.confirm_password2, "x");
		sure.performClick();
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.confirm_password2, server.code(tel));
		// A right code paired with another user's phone must fail, and the check after the toast
		// confirms the other user's password is still pw4007.
		type(reset, R.id.password, other.getString("phoneTel"));
		sure.performClick();
		waitFor(() -> "重置密码失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("pw4007", other.getString("pwd"));
		type(reset, R.id.password, tel);
		sure.performClick();
		waitFor(() -> "密码重置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reset.isFinishing());
		assertLogsIn(tel, "new4006");
	}

	@Test
	public void logoutAsksAndClearsSavedUser() throws Exception {
		JSONObject u = server.addUser(phone(6), "pw4008", "123456", 0);
		TabActivity tab = startLoggedIn(u);
		assertShowsUser(tab, u);
		my(tab, R.id.exit).performClick();
		// Cancel leaves the login, the exit button and the saved info untouched.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_cancle).performClick();
		assertTrue(UserControl.isLogin);
		assertEquals(View.VISIBLE, my(tab, R.id.exit).getVisibility());
		assertTrue(prefs("qiuqiuUserInfo").contains("info"));
		my(tab, R.id.exit).performClick();
		// Confirming logs out, brings back the login button, hides update and exit, and removes
		// the saved info.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_ok).performClick();
		assertFalse(UserControl.isLogin);
		assertEquals(View.VISIBLE, my(tab, R.id.login).getVisibility());
		assertEquals(View.GONE, my(tab, R.id.update).getVisibility());
		assertEquals(View.GONE, my(tab, R.id.exit).getVisibility());
		assertNull(prefs("qiuqiuUserInfo").getString("info", null));
	}

	/** Saves a login as the app keeps it and starts the app, which logs in again. */
	private TabActivity startLoggedIn(JSONObject u) throws Exception {
		// The saved nickname differs from the backend's, so assertShowsUser proves the screen
		// shows data from the new login.
		prefs("qiuqiuUserInfo").edit().putString("info", "{\"nickName\":\"saved\"}")
				.putString("userId", u.getString("id")).commit();
		prefs("qiuqiuRemenber").edit().putString("tel", u.getString("phoneTel"))
				.putString("pwd", u.getString("pwd")).commit();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// isLogin is set while the tab starts, but the invite code only arrives with the login
		// reply.
		assertTrue(UserControl.isLogin);
		waitFor(() -> UserControl.inviteCode != null);
		return tab;
	}

	/**
	 * Opens the My tab. The balance is shown as an integer with ".0分" appended, for example 80
	 * gives "80.0分".
	 */
	private static void assertShowsUser(TabActivity tab, JSONObject u) throws Exception {
		((RadioButton) tab.findViewById(R.id.btn_my)).setChecked(true);
		TextView name = (TextView) my(tab, R.id.name);
		waitFor(() -> u.getString("nickName").equals(name.getText().toString()));
		assertEquals(u.getIntValue("balance") + ".0分", ((TextView) my(tab, R.id.balance)).getText().toString());
		assertEquals(u.getString("invitation"), ((TextView) my(tab, R.id.invite_code)).getText().toString());
		assertEquals(View.GONE, my(tab, R.id.login).getVisibility());
		assertEquals(View.VISIBLE, my(tab, R.id.update).getVisibility());
		assertEquals(View.VISIBLE, my(tab, R.id.exit).getVisibility());
	}

	private static void assertLogsIn(String tel, String pwd) throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), tel, pwd);
		waitFor(() -> ShadowToast.showedToast("登陆成功"));
	}

	/**
	 * Opens the screen that a login-screen button starts, after checking that the intent targets
	 * the expected class.
	 */
	private static Activity fromLogin(int button, Class<? extends Activity> screen) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void logIn(Activity login, String tel, String pwd) {
		type(login, R.id.phone, tel);
		type(login, R.id.password, pwd);
		login.findViewById(R.id.login).performClick();
	}

	private static View my(TabActivity tab, int id) {
		// Index 2 of the tab's fragments is the My page that these assertions read.
		return tab.fragments.get(2).getView().findViewById(id);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a private field by reflection; a missing field fails the test with an AssertionError.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Gives each test its own 11-digit number, for example phone(4) gives 13904000004.
	 */
	private static String phone(int n) {
		return "1390400000" + n;
	}
}
