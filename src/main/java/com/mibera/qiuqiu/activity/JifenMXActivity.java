/*
 * Lists the logged-in user's point records page by page. onCreate, onRefresh and onLoadMore each
 * request a page from HttpManager.Score when a user is logged in with an id, and otherwise show a
 * toast. The handler parses the returned JSON with Gson, appends it to list and rebinds the list
 * view.
 */
package com.mibera.qiuqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.qiuqiu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.adapter.JFMXadapter;
import com.mibera.qiuqiu.mode.JFMX;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.XListView;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

public class JifenMXActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.listview)
	private XListView listview;
	private HttpManager manager;
	/**
	 * Page last requested; onLoadMore increments it before asking.
	 */
	private int page = 1;
	List<JFMX> list = new ArrayList<JFMX>(); 
	/**
	 * Rows from the latest response, kept so the handler knows where they start in list.
	 */
	List<JFMX> list1 = new ArrayList<JFMX>(); 
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jen_mx);
		ViewUtils.inject(this);
		initActionbar();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		manager = new HttpManager(this, handler);
		if(UserControl.isLogin && UserControl.userInfo.getId() != null){
			manager.Score(UserControl.userInfo.getId(),page+"");
		}else{
			ToastUtil.showToast(this, "未登录");
		}
	}

	private void initActionbar() {
		actionBar.setTitle("积分明细");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both indicators stop for every message, whatever its code.
			listview.stopLoadMore();
			listview.stopRefresh();
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("scoreList");
				list1 = gson.fromJson(s, new TypeToken<List<JFMX>>() {
				}.getType());
				// An empty page adds nothing and only shows the toast.
				if(list1.size()>0){
					list.addAll(list1);
				}else{
					ToastUtil.showToast(JifenMXActivity.this, "没有啦！");
				}
				// A new adapter is set each time, so the scroll position is set again with
				// setSelection. For example, 20 old rows plus 10 new put row 20, the first new
				// one, at the top.
				listview.setAdapter(new JFMXadapter(JifenMXActivity.this, list));
				listview.setSelection(list.size()-list1.size());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		page = 1;
		// A fresh list means the next response fills the display from its first row; until that
		// arrives the old adapter still shows the previous rows.
		list = new ArrayList<JFMX>(); 
		if(UserControl.isLogin && UserControl.userInfo.getId() != null){
			manager.Score(UserControl.userInfo.getId(),page+"");
		}else{
			ToastUtil.showToast(this, "未登录");
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		if(UserControl.isLogin && UserControl.userInfo.getId() != null){
			manager.Score(UserControl.userInfo.getId(),page+"");
		}else{
			ToastUtil.showToast(this, "未登录");
		}
	}
}
