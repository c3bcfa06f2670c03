/*
 * Lists the logged-in user's orders in a pull-to-refresh, load-more XListView. onCreate, onRefresh
 * and onLoadMore each ask HttpManager.orderList for the page held in page. The handler parses the
 * reply's orderInfo JSON into OrderInfo rows appended to list. page and list are shared by these
 * callbacks and the handler: refresh resets them to page 1 and an empty list, and load-more
 * increments page before requesting. Every reply, whatever its what, stops both the refresh and
 * load-more indicators.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.adapter.OrderAdapter;
import com.mibera.qiuqiu.dialog.WaitDialog;
import com.mibera.qiuqiu.mode.OrderInfo;
import com.mibera.qiuqiu.utils.OrderListener;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.XListView;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.listview)
	private XListView listview;
	/**
	 * Rows accumulated across pages; list1 holds only the latest page parsed.
	 */
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private OrderAdapter adapter;
	private HttpManager manager;
	private List<OrderInfo> list1 = new ArrayList<OrderInfo>();
	/**
	 * Page number sent to the server as a string, starting at 1.
	 */
	private int page = 1;
	private WaitDialog dialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the wait dialog shown for the first load; later replies find it already
			// dismissed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Ends both pull gestures, so the list leaves its loading state whichever one
			// triggered the request.
			listview.stopRefresh();
			listview.stopLoadMore();
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("orderInfo");
				Log.d("orderInfo", s);
				// fastjson maps each element of the JSON array to an OrderInfo.
				list1 = JSONArray.parseArray(s, OrderInfo.class);
				if (list1.size() > 0) {
					list.addAll(list1);
					// A new adapter over the whole list is attached on every non-empty page.
					adapter = new OrderAdapter(MyOrderActivity.this, list);
					listview.setAdapter(adapter);
					// Scrolls to the first row of the new page: with 10 old rows and 10 new ones,
					// the selection goes to index 10.
					listview.setSelection(list.size() - list1.size());
					adapter.setOrderListener(new OrderListener() {

						@Override
						public void showOrder(int index) {
						}

						@Override
						public void deleteOrder(int index) {
							// Removes the row locally; the index comes from OrderAdapter.
							list.remove(index);
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					// An empty page is treated as the end of the orders.
					ToastUtil.showToast(MyOrderActivity.this, "没有订单了");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);
		manager = new HttpManager(this, handler);
		initActionbar();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		if (UserControl.isLogin && UserControl.userInfo != null) {
			dialog = new WaitDialog(this);
			dialog.show();
			manager.orderList(UserControl.userInfo.getId(), page + "");
		} else {
			ToastUtil.showToast(this, "未登录");
		}
	}

	private void initActionbar() {
		actionBar.setTitle("我的订单");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}

	@Override
	public void onRefresh() {
		listview.setRefreshTime("刚刚");
		if (!UserControl.isLogin || UserControl.userInfo == null) {
			onLoad();
			ToastUtil.showToast(this, "未登录");
			return;
		}
		// A new list and page 1 make the next reply replace the shown orders instead of extending
		// them.
		list = new ArrayList<OrderInfo>();
		page = 1;
		manager.orderList(UserControl.userInfo.getId(), page + "");
	}

	@Override
	public void onLoadMore() {
		if (!UserControl.isLogin || UserControl.userInfo == null) {
			onLoad();
			ToastUtil.showToast(this, "未登录");
			return;
		}
		// page is advanced before the request, so the reply is appended as the next page.
		page++;
		manager.orderList(UserControl.userInfo.getId(), page + "");
	}

	/**
	 * Used when no request is sent, to end the pull indicators that the handler would otherwise
	 * stop.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
}
