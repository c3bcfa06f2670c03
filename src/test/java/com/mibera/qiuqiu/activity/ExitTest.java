/*
 * Checks that the first back press on the tab screen only shows the exit hint. The second press
 * finishes other open screens and kills the process.
 */
package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.mibera.qiuqiu.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ExitTest extends BackendTest {

	@Test
	public void backTwiceClosesAddedScreensAndEndsApp() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// After one press nothing has closed yet.
		activity.dispatchKeyEvent(back);
		assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(help.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		activity.dispatchKeyEvent(back);
		// The second press also finishes HelpActivity, which was started earlier.
		assertTrue(help.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
