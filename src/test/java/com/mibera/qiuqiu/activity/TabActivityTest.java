package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.fragment.My;
import com.mibera.qiuqiu.fragment.StoreActivity;
import com.mibera.qiuqiu.fragment.ZhuanJiFen;
import com.mibera.qiuqiu.mode.ActivityList;
import com.mibera.qiuqiu.mode.IntegralList;
import com.mibera.qiuqiu.mode.JifenData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabActivityTest extends BackendTest {

	@Test
	public void startShowsThreeTabs() {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		// The store tab is shown first, with no radio button touched.
		assertTrue(shown(activity) instanceof StoreActivity);
		((RadioButton) activity.findViewById(R.id.btn_jifen)).setChecked(true);
		assertTrue(shown(activity) instanceof ZhuanJiFen);
		((RadioButton) activity.findViewById(R.id.btn_my)).setChecked(true);
		assertTrue(shown(activity) instanceof My);
	}

	@Test
	public void startShowsStoreActivitiesRedPacketAndTasksFromBackend() throws Exception {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		// The store fragment's list, filled from the backend.
		ListView store = (ListView) activity.fragments.get(0).getView().findViewById(R.id.listview1);
		waitFor(() -> rows(store).size() == 3);
		assertTrue(rows(store).contains("万家超市周年庆全场八折"));
		((RadioButton) activity.findViewById(R.id.btn_jifen)).setChecked(true);
		ListView tasks = (ListView) activity.fragments.get(1).getView().findViewById(R.id.listview1);
		waitFor(() -> rows(tasks).size() == 4);
		// Exact order: the red packet first, then the tasks.
		assertEquals(Arrays.asList("每日积分红包", "万家超市周年庆", "鲜果坊新品上市", "球球积分小知识"), rows(tasks));
	}

	/** The titles of the rows that the list's adapter holds, between its header and footer. */
	public static List<String> rows(ListView listView) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = listView.getAdapter();
		// A missing adapter gives an empty list, so waitFor keeps polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items of any other type, including header and footer entries, add no title.
			if (item instanceof ActivityList) {
				titles.add(((ActivityList) item).getTitle());
			} else if (item instanceof JifenData) {
				titles.add(((JifenData) item).getTitle());
			} else if (item instanceof IntegralList) {
				titles.add(((IntegralList) item).getTitle());
			}
		}
		return titles;
	}

	private static Fragment shown(TabActivity activity) {
		for (Fragment fragment : activity.fragments) {
			// A fragment counts only when visible and its root view's parent is the content
			// container, so hidden or detached tabs are skipped.
			if (fragment.isVisible() && fragment.getView().getParent() == activity.findViewById(R.id.content)) {
				return fragment;
			}
		}
		return null;
	}
}
