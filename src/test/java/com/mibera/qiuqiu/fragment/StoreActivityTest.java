/*
 * Robolectric tests of the tab screen's activity list. The first test covers the row title and
 * picture, paging with the load-more footer, pull-to-refresh back to page 1, and opening an
 * activity's page in HuoDongActivity. The second test covers filtering by a city picked through
 * TestListActivity. pull and footer are public static, and pull is also used by
 * TestListActivityTest. The first test sets the static city directly and the second picks it, so
 * the after-hook restores the default.
 */
package com.mibera.qiuqiu.fragment;

import static com.mibera.qiuqiu.activity.TabActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.activity.HuoDongActivity;
import com.mibera.qiuqiu.activity.TabActivity;
import com.mibera.qiuqiu.city.TestListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StoreActivityTest extends BackendTest {

	@After
	public void cityBack() {
		// Restores the default city after each test.
		ZhuanJiFen.city = "石家庄市";
	}

	@Test
	public void storeListPagesRefreshesAndOpensActivity() throws Exception {
		List<JSONObject> made = new ArrayList<JSONObject>();
		// Eleven activities make one full page of ten plus a second page with one row, which the
		// paging checks below depend on.
		for (int i = 1; i <= 11; i++) {
			made.add(server.addActivity("五店市", "五店活动" + i));
		}
		// The city is set before the tab screen is built, so its first load already concerns 五店市.
		ZhuanJiFen.city = "五店市";
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		final ListView list = (ListView) tab.findViewById(R.id.listview1);
		waitFor(() -> rows(list).size() == 10);

		// the row shows the title and the backend's picture through BitmapUtils
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("五店活动1", ((TextView) row.findViewById(R.id.jieshao)).getText().toString());
		final ImageView picture = (ImageView) row.findViewById(R.id.picture);
		// The first drawable is remembered so the wait passes only once a bitmap has replaced it.
		final Drawable loading = picture.getDrawable();
		waitFor(() -> picture.getDrawable() != loading && picture.getDrawable() instanceof BitmapDrawable);

		// The footer is the adapter's last view. Clicking it loads page 2, which holds only the
		// eleventh activity.
		footer(list).performClick();
		waitFor(() -> rows(list).size() == 11);
		assertEquals("五店活动11", rows(list).get(10));
		// Page 3 is empty, so the row count stays at 11 and only the toast appears.
		footer(list).performClick();
		waitFor(() -> "没有活动了".equals(getTextOfLatestToast()));
		assertEquals(11, rows(list).size());

		// pulled down from the top: page 1 alone
		list.setSelection(0);
		// Idling the main looper applies the scroll to the top before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		pull(list);
		// A pull replaces the rows with page 1 alone, so eleven rows drop to ten and start again
		// at 五店活动1.
		waitFor(() -> rows(list).size() == 10);
		assertEquals("五店活动1", rows(list).get(0));

		// Because of the one-place offset, position 3 is the third activity's row. Clicking its ll
		// view starts HuoDongActivity.
		list.getAdapter().getView(3, null, list).findViewById(R.id.ll).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(HuoDongActivity.class.getName(), intent.getComponent().getClassName());
		HuoDongActivity detail = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();
		final WebView web = (WebView) detail.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded URL must be the backend's files/ path joined with the content value of the
		// third activity, made.get(2).
		assertEquals(server.baseUrl() + "files/" + made.get(2).getString("content"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refreshShowsOnlyTheChosenCitysActivities() throws Exception {
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.listview1);
		// Before any pick, the list loads the three activities of the city in effect at start.
		waitFor(() -> rows(list).size() == 3);

		pickCity(controller, "海口市");
		// A city without activities empties the list and brings the empty-page toast.
		waitFor(() -> "没有活动了".equals(getTextOfLatestToast()));
		assertEquals(0, rows(list).size());

		pickCity(controller, "石家庄市");
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).contains("万家超市周年庆全场八折"));
	}

	/** Picks the city in the earn-points tab's city list, then pulls the store list down. */
	private static void pickCity(ActivityController<TabActivity> controller, String name) {
		TabActivity tab = controller.get();
		((RadioButton) tab.findViewById(R.id.btn_jifen)).setChecked(true);
		ZhuanJiFen.place.performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		controller.pause().stop();
		ListView cities = (ListView) Robolectric.buildActivity(TestListActivity.class, intent).setup().get()
				.findViewById(R.id.mainlist);
		for (int i = 0; i < cities.getCount(); i++) {
			// Only an item that is a String equal to name matches. If none matches, nothing is
			// clicked and the list below is refreshed for the unchanged city.
			if (name.equals(cities.getItemAtPosition(i))) {
				cities.performItemClick(null, i, i);
			}
		}
		// The tab screen must be restarted and resumed before its list can be switched to and
		// pulled.
		controller.restart().resume();
		((RadioButton) tab.findViewById(R.id.btn_huodong)).setChecked(true);
		pull((ListView) tab.findViewById(R.id.listview1));
	}

	/** A finger drags the list down from its top and lets go. */
	public static void pull(ListView list) {
		// All events share the down time t. The 13 moves run y from 10 to 490 in steps of 40, each
		// stamped t plus y milliseconds, and the release comes at y 500, so the list sees a
		// downward drag of 490 pixels.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 500; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 500, 0));
	}

	/** The "load more" footer of an XListView. */
	public static View footer(ListView list) {
		// This finds the footer only as long as it is the adapter's last item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
	}
}
