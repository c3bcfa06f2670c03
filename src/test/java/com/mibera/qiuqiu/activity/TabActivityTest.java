package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.fragment.My;
import com.mibera.qiuqiu.fragment.StoreActivity;
import com.mibera.qiuqiu.fragment.ZhuanJiFen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabActivityTest extends BackendTest {

	@Test
	public void startShowsThreeTabs() {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		assertTrue(shown(activity) instanceof StoreActivity);
		((RadioButton) activity.findViewById(R.id.btn_jifen)).setChecked(true);
		assertTrue(shown(activity) instanceof ZhuanJiFen);
		((RadioButton) activity.findViewById(R.id.btn_my)).setChecked(true);
		assertTrue(shown(activity) instanceof My);
	}

	private static Fragment shown(TabActivity activity) {
		for (Fragment fragment : activity.fragments) {
			if (fragment.isVisible() && fragment.getView().getParent() == activity.findViewById(R.id.content)) {
				return fragment;
			}
		}
		return null;
	}
}
