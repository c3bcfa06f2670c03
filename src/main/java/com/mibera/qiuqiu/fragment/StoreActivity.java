/*
 * Shows a paged list of store activities for one city in a pull-to-refresh list. Creating the view
 * builds an HttpManager around this fragment's handler, shows a wait dialog and requests page 1
 * for the city that ZhuanJiFen last stored. Pull-to-refresh resets the page to 1 with an empty
 * list, and load-more asks for the next page. Every reply comes back through the handler, which
 * ends all loading indicators and then appends any parsed items. The fields page, list and city
 * are shared by the callbacks, so each request uses whatever values they hold at that moment.
 */
package com.mibera.qiuqiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.adapter.HuoDongAdapter;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.mode.ActivityList;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.view.XListView;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends Fragment implements XListView.IXListViewListener {
	private View view;
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.listview1)
	private XListView listView;

	private HttpManager manager;
	/**
	 * list holds every item shown so far across pages; list1 holds only the page parsed last.
	 */
	List<ActivityList> list = new ArrayList<ActivityList>();
	List<ActivityList> list1 = new ArrayList<ActivityList>();
	private WaitDialog dialog;
	/**
	 * Sent as a string; it is 1 after creation or refresh and grows by one on each load-more.
	 */
	private int page = 1;
	private String city = "石家庄";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_storeactivity, null);
		ViewUtils.inject(this, view);
		initActionbar();
		manager = new HttpManager(getActivity(), handler);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		dialog = new WaitDialog(getActivity());
		dialog.show();
		dialog.setCancelable(true);
		// The static city is written by ZhuanJiFen's location listener, so this picks up a located
		// city when one exists.
		if (ZhuanJiFen.city != null) {
			city = ZhuanJiFen.city;
		}
		Log.d("qiuqiu", "city" + city);
		manager.activityList("" + page, city);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Copying again here makes later refresh and load-more requests use the newest city; the
		// items already shown are not reloaded.
		if (ZhuanJiFen.city != null) {
			city = ZhuanJiFen.city;
		}
	}

	private void initActionbar() {
		actionBar.setTitle("商超活动");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, whatever its what code, ends the dialog and both pull indicators.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			switch (msg.what) {
			case 1:
				String str = msg.getData().getString("activity");
				list1 = JSONArray.parseArray(str, ActivityList.class);
				// A null or empty page leaves the list and the current adapter untouched.
				if (list1 != null && list1.size() > 0) {
					list.addAll(list1);
					listView.setAdapter(new HuoDongAdapter(getActivity(), list));
					// A new adapter is set, so the list is scrolled to the first new row: with 10
					// old items and 10 new ones, selection goes to position 20 - 10 = 10.
					listView.setSelection(list.size() - list1.size());
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A fresh empty list behind a new adapter blanks the screen until page 1 arrives and is
		// appended.
		list = new ArrayList<ActivityList>();
		listView.setAdapter(new HuoDongAdapter(getActivity(), list));
		page = 1;
		manager.activityList("" + page, city);
	}

	@Override
	public void onLoadMore() {
		page++;
		manager.activityList("" + page, city);
	}

}
