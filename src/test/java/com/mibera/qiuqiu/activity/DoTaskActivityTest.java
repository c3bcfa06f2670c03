/*
 * Covers the earn-points list on the start screen and the question screen DoTaskActivity. Users
 * come from the shared backend server, and login fills UserControl directly without going through
 * LoginActivity. The checks cover paging and refreshing the list, login gating for the red packet
 * and the answers, awarding points locally and on the backend, sharing, and refreshing the list
 * when the task screen returns RESULT_OK. The static helpers are reused by other tests.
 */
package com.mibera.qiuqiu.activity;

import static com.mibera.qiuqiu.fragment.StoreActivityTest.footer;
import static com.mibera.qiuqiu.fragment.StoreActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.mode.IntegralList;
import com.mibera.qiuqiu.mode.JifenData;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.utils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DoTaskActivityTest extends BackendTest {

	/** Logs in as a new backend user, as LoginActivity leaves UserControl. */
	public static JSONObject login(String phone) {
		// The backend user starts with 100 points and the local copy is given the same balance, so
		// later assertions can count up from 100.
		JSONObject u = server.addUser(phone, "123456", null, 100);
		UserInfo info = new UserInfo();
		info.setId(u.getString("id"));
		info.setBalance(100);
		UserControl.userInfo = info;
		UserControl.isLogin = true;
		return u;
	}

	/** The earn-points list, shown from the start screen. */
	static ListView earnList(TabActivity tab) {
		((RadioButton) tab.findViewById(R.id.btn_jifen)).setChecked(true);
		// Index 1 of the tab's fragments holds the earn list.
		return (ListView) tab.fragments.get(1).getView().findViewById(R.id.listview1);
	}

	public static View row(ListView list, int position) {
		// Builds a fresh row with no recycled view, so the row shows the adapter's current item
		// even when it is not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void taskListPagesRefreshesAndRedPacketAsksLogin() throws Exception {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		final ListView list = earnList(tab);
		// The adapter count includes the pull header at position 0, which is why rows are read
		// from index 1 onward.
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("活动正在火热进行中.....", text(row(list, 1).findViewById(R.id.jieshao1)));
		IntegralList task = (IntegralList) list.getAdapter().getItem(2);
		// A task row shows its answer count and its points joined by a comma.
		assertEquals(task.getAnswercount() + "," + task.getIntescore(), text(row(list, 2).findViewById(R.id.jieshao1)));

		// Clicking the footer asks for a second page, and the backend has none, which gives the
		// "no more tasks" toast.
		footer(list).performClick();
		waitFor(() -> "没有任务了".equals(getTextOfLatestToast()));
		pull(list);
		// The header reads "loading" straight after the pull and goes back to its normal hint once
		// stopRefresh runs.
		assertEquals("正在加载...", text(row(list, 0).findViewById(R.id.xlistview_header_hint_textview)));
		waitFor(() -> text(row(list, 0).findViewById(R.id.xlistview_header_hint_textview)).equals("下拉刷新"));
		// A refresh replaces the rows rather than appending, so the count and the red packet row
		// at index 1 are unchanged.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(1) instanceof JifenData);

		// logged out, the red packet asks for the login
		row(list, 1).findViewById(R.id.ll).performClick();
		// A logged-out click on the red packet opens the login screen and shows the please-log-in
		// toast.
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登陆", getTextOfLatestToast());
	}

	@Test
	public void rightAnswerAddsPointsSharesAndRefreshesList() throws Exception {
		login("15705050001");
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		final ListView list = earnList(tab);
		waitFor(() -> list.getAdapter().getCount() == 6);
		// The answer count before answering, used to expect an increase of one after the screen
		// returns.
		final int answers = Integer.parseInt(((IntegralList) list.getAdapter().getItem(2)).getAnswercount());
		row(list, 2).findViewById(R.id.ll).performClick();
		ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
		// The list starts the task for result with request code 1.
		assertEquals(1, started.requestCode);
		final DoTaskActivity task = Robolectric.buildActivity(DoTaskActivity.class, started.intent).setup().get();
		waitFor(() -> text(task.findViewById(R.id.questionTitle)).equals("万家超市周年庆从哪天开始？"));
		assertEquals("5月1日", text(task.findViewById(R.id.btn1)));
		assertEquals("6月1日", text(task.findViewById(R.id.btn2)));

		task.findViewById(R.id.qiandao).performClick();
		// Submitting without a chosen answer only shows a toast.
		assertEquals("请选择答案", getTextOfLatestToast());
		task.findViewById(R.id.btn1).performClick();
		task.findViewById(R.id.qiandao).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.integralNumer) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("10", text(dialog.findViewById(R.id.integralNumer)));
		// The right answer adds 10 points both in UserControl and on the backend: 100 + 10 = 110.
		assertEquals(110, UserControl.userInfo.getBalance(), 0);
		assertEquals(110, server.user("15705050001").getIntValue("balance"));

		dialog.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(task).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share chooser wraps a send intent whose text states the 10 points earned.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("共获得了10个积分"));

		task.findViewById(R.id.actionbar_left).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
		// Delivering RESULT_OK to the tab makes the list reload with the new answer count.
		shadowOf(tab).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor(() -> ((IntegralList) list.getAdapter().getItem(2)).getAnswercount().equals("" + (answers + 1)));
		assertTrue(list.getAdapter().getItem(1) instanceof JifenData);
	}

	@Test
	public void loggedOutWrongAndRepeatedAnswers() throws Exception {
		// Opens the task screen directly with extras, logged out.
		Intent intent = new Intent().putExtra("taskId", "2").putExtra("title", "鲜果坊新品上市");
		final DoTaskActivity task = Robolectric.buildActivity(DoTaskActivity.class, intent).setup().get();
		waitFor(() -> text(task.findViewById(R.id.questionTitle)).equals("鲜果坊本周上市的新品是？"));
		task.findViewById(R.id.btn1).performClick();
		task.findViewById(R.id.qiandao).performClick();
		// Without a login, submitting opens the login screen instead of sending the answer.
		assertEquals(LoginActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登陆", getTextOfLatestToast());

		login("15705050002");
		// The choice made before logging in is still selected, so submitting again sends btn1
		// without another click.
		task.findViewById(R.id.qiandao).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.integralNumer) != null);
		// btn1 is the wrong answer here: the dialog shows 0 and the balance stays at 100.
		assertEquals("0", text(ShadowDialog.getLatestDialog().findViewById(R.id.integralNumer)));
		assertEquals(100, UserControl.userInfo.getBalance(), 0);

		task.findViewById(R.id.btn2).performClick();
		task.findViewById(R.id.qiandao).performClick();
		// A second answer to the same question is rejected with the backend's message.
		waitFor(() -> "您已经答过这道题了".equals(getTextOfLatestToast()));
	}
}
