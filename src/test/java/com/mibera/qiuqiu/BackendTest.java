package com.mibera.qiuqiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.lidroid.xutils.HttpUtils;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.utils.UserInfo;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in once on 127.0.0.1 and points HttpUrl at it before HttpUrl is loaded. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected static BackendServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("qiuqiu.host", server.baseUrl());
		}
	}

	@Before
	public void loggedOut() {
		UserControl.isLogin = false;
		UserControl.userInfo = new UserInfo();
		UserControl.inviteCode = null;
	}

	/** The replies to this test's requests arrive now: later they would reach the next test's main looper. */
	@After
	public void repliesArrived() throws InterruptedException {
		waitFor(() -> HttpUtils.unanswered() == 0);
	}

	/** Idles the main looper until the HTTP replies have made the condition true, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met within 10 s");
			}
			Thread.sleep(20);
		}
	}
}
