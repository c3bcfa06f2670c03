/*
 * Shows one fragment at a time in containerId. The constructor wires up the RadioGroup and selects
 * the first tab, onCheckedChanged finds the checked button's index, and show hides the current
 * fragment and shows or adds the new one. Each fragment is added on first use and only hidden
 * after that.
 */
package com.mibera.qiuqiu.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部单选按钮切换 fragment：第 i 个按钮显示第 i 个 fragment
 */
public class TabManager implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	/**
	 * Index of the fragment on screen; -1 until the first show.
	 */
	private int current = -1;

	public TabManager(FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup group) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		group.setOnCheckedChangeListener(this);
		RadioButton first = (RadioButton) group.getChildAt(0);
		// setChecked on an already-checked button fires no change event, so in that case the first
		// tab is shown directly.
		if (first.isChecked()) {
			show(0);
		} else {
			first.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the first fragments.size() children are compared, so the buttons must come first in
		// the group and in fragment order.
		for (int i = 0; i < fragments.size(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				show(i);
				return;
			}
		}
	}

	private void show(int index) {
		// Re-selecting the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		if (current >= 0) {
			ft.hide(fragments.get(current));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(containerId, fragment);
		}
		ft.commit();
		// Runs the transaction now so that isAdded is already true at the next switch; otherwise a
		// quick second switch could add the same fragment again.
		activity.getSupportFragmentManager().executePendingTransactions();
		current = index;
	}
}
