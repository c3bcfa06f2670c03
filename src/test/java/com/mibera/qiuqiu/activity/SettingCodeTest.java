/*
 * Tests SettingCode, a six-digit code screen backed by the app's qiuqiu shared preferences, where
 * a result follows as soon as six digits are typed with no submit click. With no saved code, it
 * takes the code twice and returns it in the result intent. With a saved code, type "4" verifies
 * before opening TabActivity, and no type cancels the saved code. Both act only on the right code.
 * type sets the code field directly.
 */
package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingCodeTest extends BackendTest {
	/**
	 * Read directly to seed a saved code and to check that cancelling cleared it.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("qiuqiu",
			Context.MODE_PRIVATE);

	@Test
	public void setTakesSixDigitsTwiceAndReturnsThem() {
		SettingCode a = start(null);
		type(a, "123456");
		// The first entry is accepted and the title asks for it again.
		assertEquals("请再次输入密码！", MyTab.text(a, R.id.setcode_title));
		type(a, "123457");
		assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A mismatch gives a toast and leaves the screen open.
		assertFalse(a.isFinishing());
		type(a, "123456");
		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertTrue(result.getBooleanExtra("ok", false));
		assertEquals("123456", result.getStringExtra("oknum"));
	}

	@Test
	public void savedCodeCancelsOrOpensTheAppOnlyWhenRight() {
		// commit writes before the activities are created, so both see the saved code.
		prefs.edit().putBoolean("ok", true).putString("oknum", "246810").commit();
		SettingCode verify = start("4");
		// No type with a saved code puts the screen in cancel mode, shown by its title.
		SettingCode cancel = start(null);
		assertEquals("取消密码绑定", MyTab.text(cancel, R.id.setcode_title));
		type(cancel, "111111");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		type(verify, "111111");
		// After a wrong code neither screen has started anything. The right code finishes each and
		// starts TabActivity.
		for (SettingCode a : new SettingCode[] { verify, cancel }) {
			assertNull(shadowOf(a).getNextStartedActivity());
			type(a, "246810");
			assertTrue(a.isFinishing());
			assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The default is true, so reading false proves cancel wrote the flag as false.
		assertFalse(prefs.getBoolean("ok", true));
	}

	private static SettingCode start(String type) {
		// A null type is still put as an extra.
		return MyTab.run(SettingCode.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingCode.class).putExtra("type", type));
	}

	private static void type(SettingCode a, String code) {
		((EditText) a.findViewById(R.id.code_et1)).setText(code);
	}
}
