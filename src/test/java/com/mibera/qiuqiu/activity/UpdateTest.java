package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.service.UpdateService;
import com.mibera.qiuqiu.view.ConfirmDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends BackendTest {
	private static final int CODE = 2;

	@After
	public void removeVersion() {
		server.removeVersion(CODE);
	}

	@Test
	public void newerVersionOkDownloadsShowsProgressAndInstalls() throws Exception {
		Intent intent = okOnUpdateDialog();
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		// The apk's bytes, read straight from the url to compare with the saved file.
		byte[] apk = read(intent.getStringExtra("url"));
		UpdateService service;
		// the stand-in answers under its lock: holding it keeps the apk's bytes back till the first notification
		synchronized (server) {
			service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		}
		// The first notification, posted before any bytes arrived, shows the downloading text with
		// a cancel action.
		Notification n = notification();
		assertEquals("正在下载", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("取消", n.actions[0].title);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int last = -1;
		// Ten seconds for the whole download.
		long deadline = System.currentTimeMillis() + 10000;
		// Runs main-looper tasks one at a time until the installer is started, so every
		// notification update can be seen. Progress must never drop, and the info text must be the
		// progress plus a percent sign.
		while (shadowOf(service).peekNextStartedActivity() == null) {
			assertTrue(System.currentTimeMillis() < deadline);
			// An idle looper means the download thread has not posted yet, so the test sleeps
			// briefly and checks again.
			if (looper.isIdle()) {
				Thread.sleep(5);
				continue;
			}
			looper.runOneTask();
			if ((n = notification()) != null) {
				int p = n.extras.getInt(Notification.EXTRA_PROGRESS);
				assertTrue(p >= last);
				last = p;
				assertEquals(p + "%", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
			}
		}
		// The last progress seen is 100, and the notification is gone once the installer starts.
		assertEquals(100, last);
		assertNull(notification());
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Saved under Download as the filename plus .apk.
		File saved = new File(dir, "qiuqiu_2.0.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void cancelActionStopsAndDeletesDownload() throws Exception {
		Intent intent = okOnUpdateDialog();
		ServiceController<UpdateService> controller;
		// holding the stand-in's lock keeps the apk's bytes back until the cancel is in
		synchronized (server) {
			controller = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
			// The cancel action's PendingIntent is sent while the bytes are held back. idle lets
			// the service handle it before the lock is released.
			notification().actions[0].actionIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
		}
		UpdateService service = controller.get();
		// The service stops itself, posts no notification, starts no installer and leaves no apk
		// file.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertNull(notification());
		assertNull(shadowOf(service).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/qiuqiu_2.0.apk").exists());
		// Destroys the service, which was only created and started.
		controller.destroy();
	}

	@Test
	public void noNewerVersionAsksNothingAndCancelClosesDialog() throws Exception {
		// The first start has no version set. It waits for the checkNewVersion log so the check is
		// known to have run before looking for dialogs.
		Robolectric.buildActivity(TabActivity.class).setup();
		waitFor(() -> !ShadowLog.getLogsForTag("checkNewVersion").isEmpty());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ConfirmDialog);
		}

		server.setVersion(CODE, "2.0", "修复若干问题");
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		// Cancel closes the dialog and starts no service.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_systemset_cancle).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	/** Starts the app with a newer version on the backend, presses OK: DownloadThread saves the apk; the service's intent. */
	private Intent okOnUpdateDialog() throws Exception {
		// The version is set before TabActivity starts, since the check runs on start.
		server.setVersion(CODE, "2.0", "修复若干问题");
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0,现在升级？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.dialog_content_tips)).getText().toString());
		dialog.findViewById(R.id.dialog_systemset_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK starts UpdateService with filename qiuqiu_2.0 and a url.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		assertEquals("qiuqiu_2.0", intent.getStringExtra("filename"));
		int length = read(intent.getStringExtra("url")).length;
		File file = new File(Environment.getExternalStorageDirectory(), "Download/qiuqiu_2.0");
		// Waits until Download/qiuqiu_2.0 holds as many bytes as the url serves.
		waitFor(() -> file.length() == length);
		return intent;
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow keeps the notification posted under id 1232, or null when none is.
		return shadowOf(nm).getNotification(1232);
	}

	private static byte[] read(String url) throws Exception {
		// try-with-resources closes the stream after every byte is read.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
