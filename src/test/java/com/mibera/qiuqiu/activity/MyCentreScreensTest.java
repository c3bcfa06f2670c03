/*
 * Covers the screens reached from the My tab: help questions and an answer page, the about text,
 * the customer service dialog and the invite share. Each test opens the tab and clicks through
 * with the helpers inherited from MyTab, then waits for the backend replies before checking views,
 * intents or files.
 */
package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.mode.Question;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCentreScreensTest extends MyTab {

	@Test
	public void helpListOpensAnAnswerPage() throws Exception {
		openMy();
		HelpActivity help = run(HelpActivity.class, clickMy(R.id.help));
		ListView list = (ListView) help.findViewById(R.id.listview);
		// The question list is ready once its adapter holds two Question items.
		waitFor(() -> items(list, Question.class).size() == 2);
		assertEquals("如何设置支付密码？", text(row(list, 1), R.id.question));
		row(list, 1).performClick();
		HelpTwoActivity answer = run(HelpTwoActivity.class, shadowOf(help).getNextStartedActivity());
		waitFor(() -> "如何设置支付密码？".equals(text(answer, R.id.questionTitle)));
		// The answer page loads its HTML from the backend's base URL.
		assertEquals(server.baseUrl() + "files/page/help2.html",
				shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aboutUsShowsTheBackendText() throws Exception {
		openMy();
		WebView web = (WebView) run(AboutUs.class, clickMy(R.id.guanyu)).findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("球球积分连接本地商超与顾客"));
	}

	@Test
	public void customerServiceDialsTheOfficeNumber() {
		openMy();
		int[] rows = { R.id.call_tvofficephone_id, R.id.call_tvmobilephone_id, R.id.call_tvcancle_id };
		// Each of the three dialog rows is tried in turn: every row closes the dialog, but only
		// the office row starts a dial intent.
		for (int row : rows) {
			my(R.id.kefu).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The mobile row's text begins with the office number on its own line.
			assertTrue(text(dialog.getWindow().getDecorView(), R.id.call_tvmobilephone_id).startsWith("000-00000000\n"));
			dialog.findViewById(row).performClick();
			assertFalse(dialog.isShowing());
			Intent dial = shadowOf(tab).getNextStartedActivity();
			if (row == R.id.call_tvofficephone_id) {
				assertEquals(Intent.ACTION_DIAL, dial.getAction());
				assertEquals(Uri.parse("tel:000-00000000"), dial.getData());
			} else {
				assertNull(dial);
			}
		}
	}

	@Test
	public void inviteSharesTheCodeAndTheAppPicture() {
		String code = login("13900060041", "123456", 0).getString("invitation");
		openMy();
		Intent chooser = clickMy(R.id.invite);
		// Sharing first writes the app picture to external storage, which is then attached as the
		// stream of the send intent.
		File picture = new File(Environment.getExternalStorageDirectory(), "qiuqiuAppPicture.png");
		assertTrue(picture.length() > 0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我的邀请码是：" + code));
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
