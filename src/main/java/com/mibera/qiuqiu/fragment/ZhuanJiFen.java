/*
 * Shows a points list whose first row can be a JifenData header, followed by pages of IntegralList
 * items. Creating the view starts a location client, wires the list and adapter, and requests both
 * the header and page 1 through an HttpManager that reports to this fragment's handler. The
 * handler understands four codes: 1 for a page, 2 for the header, 3 for a reply that opens
 * HongbaoActivity, and 4 for a text shown as a toast. The static city and place fields are updated
 * by the location listener, and StoreActivity reads city from here.
 */
package com.mibera.qiuqiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.activity.HongbaoActivity;
import com.mibera.qiuqiu.adapter.JiFenAdapter;
import com.mibera.qiuqiu.city.TestListActivity;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.mode.IntegralList;
import com.mibera.qiuqiu.mode.JifenData;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanJiFen extends Fragment implements XListView.IXListViewListener {

	private View view;
	@ViewInject(R.id.listview1)
	private XListView listView;
	/**
	 * The adapter holds this same list object, so it is changed in place and never replaced, and
	 * each change needs notifyDataSetChanged.
	 */
	List<Object> list = new ArrayList<Object>();
	/**
	 * The last header received is kept so that reloading page 1 can insert it again after
	 * clearing.
	 */
	JifenData data;
	private WaitDialog dialog;
	private HttpManager manager;
	private int page = 1;

	/**
	 * Static, so it outlives this instance and other fragments can read it; each located city
	 * overwrites it.
	 */
	public static String city = "石家庄市";

	@ViewInject(R.id.actionbar_left)
	public static TextView place;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	JiFenAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_earnpoints, null);
		ViewUtils.inject(this, view);
		manager = new HttpManager(getActivity(), handler);
		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		option.setProdName("LocationDemo");
		// A scan span of 10000 ms asks for repeated fixes, so city and place can keep changing
		// while the fragment lives.
		option.setScanSpan(10000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mLocationClient.start();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter gets the same HttpManager, which was built with this fragment's handler.
		adapter = new JiFenAdapter(getActivity(), list, manager);
		listView.setAdapter(adapter);
		place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TestListActivity.class));
			}
		});
		dialog = new WaitDialog(getActivity());
		dialog.show();
		dialog.setCancelable(true);
		// The header and page 1 are requested together and may return in either order; cases 1 and
		// 2 both keep the header at index 0.
		manager.hongbao();
		manager.jiFenList("" + page);
		return view;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			switch (msg.what) {
			case 1:
				String str = msg.getData().getString("integralList");
				List<IntegralList> list1 = JSONArray.parseArray(str,
						IntegralList.class);
				// Example: a refresh sets page to 1, so the old rows are cleared, the saved header
				// goes back to index 0, and the new page follows it; for pages 2 and up, rows are
				// only appended.
				if (page == 1) {
					list.clear();
					// the header item is cleared with the list, so put it back
					if (data != null) {
						list.add(0, data);
					}
				}
				// A page that fails to parse adds nothing and does not refresh the adapter.
				if (list1 != null) {
					list.addAll(list1);
					adapter.notifyDataSetChanged();
				}

				break;
			case 2:
				// The header is saved for later page-1 reloads and is also shown at once at the
				// top.
				data = (JifenData) msg.obj;
				list.add(0, data);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				JSONObject object = (JSONObject) msg.obj;
				System.out.println(object.toString());
				Bundle b = new Bundle();
				try {
					// getString throws JSONException when a key is absent, and then no activity is
					// started.
					b.putString("userNick", object.getString("userNick"));
					b.putString("headPicture", object.getString("headPicture"));
					b.putString("point", object.getString("point"));
					b.putString("create_time", object.getString("create_time"));
					// The header's picture, id, url and title are passed along only when index 0
					// actually holds the header.
					if (list.get(0) instanceof JifenData) {
						b.putString("pic", ((JifenData) list.get(0)).getImage());
						b.putString("gid", ((JifenData) list.get(0)).getId());
						b.putString("url", ((JifenData) list.get(0)).getUrl());
						b.putString("title",
								((JifenData) list.get(0)).getTitle());
					}
					Intent intent = new Intent(getActivity(),
							HongbaoActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4:
				String string = (String) msg.obj;
				ToastUtil.showToast(getActivity(), string);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		manager.jiFenList("" + page);
	}

	@Override
	public void onLoadMore() {
		page++;
		manager.jiFenList("" + page);
	}

	/**
	 * Does the same as onRefresh, so callers outside the list can reload from page 1.
	 */
	public void refresh() {
		page = 1;
		manager.jiFenList("" + page);
	}

	@Override
	public void onDestroy() {
		// Location updates are stopped here; otherwise the listener would keep writing to the
		// static fields.
		mLocationClient.stop(); // 停止定位服务
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or city keeps the previous city and label.
			if (location != null) {
				if (location.getCity() != null) {
					city = location.getCity();
					place.setText(location.getCity());

				}
			}
		}
	}

}
