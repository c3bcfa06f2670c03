/*
 * Shows the logged-in user's point red-packet records. onCreate injects the views, attaches an
 * adapter backed by mList and asks HttpManager for page pageIndex of records for
 * UserControl.userInfo's id. HttpManager replies through handler: what 0 carries a message string
 * shown as a toast, and what 1 carries a JifenRecordData. Its points are added to mList, and its
 * nickname and head picture fill the header. pageIndex is shared between the request and the
 * handler; it starts at 1 and is advanced after each page that arrives.
 */
package com.mibera.qiuqiu.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.mode.JifenRecordData;
import com.mibera.qiuqiu.mode.Point;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.RoundImageView;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

/** 球积分红包记录 */
public class MyHongbaoActivity extends BaseActivity {
	@ViewInject(R.id.touxiang_img)// 积分头像
	private RoundImageView touxiang;
	@ViewInject(R.id.name)// 积分昵称
	private TextView name;
	@ViewInject(R.id.listview)// 积分记录列表
	private ListView listview;
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;

	private BitmapUtils utils;
	/**
	 * Next page to request; the handler compares it with 1 to decide whether existing rows are
	 * cleared before adding.
	 */
	int pageIndex = 1;// 列表页数
	/**
	 * Rows shown by MyAdapter; only the handler's what 1 case fills it.
	 */
	private List<Point> mList = new ArrayList<Point>();

	MyAdapter adapter;
	private HttpManager manager;

	/**
	 * Receives HttpManager results; it is created with the activity on the UI thread, so it can
	 * update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(MyHongbaoActivity.this, (String) msg.obj);
				break;
			case 1:
				// On the first page the rows are replaced, not appended: with pageIndex 1 any
				// earlier points are dropped before the new ones are added.
				if (pageIndex == 1) {
					mList.clear();
				}
				JifenRecordData data = (JifenRecordData) msg.obj;
				mList.addAll(data.getPoint());
				adapter.notifyDataSetChanged();
				// Advanced only after a page is shown, so from here on a reply is appended instead
				// of clearing the list.
				pageIndex++;
				name.setText(data.getUserNick());
				Log.d("MyHongbaoActivity",data.getHeadPicture());
				// Loads the image at the returned head-picture address into the round avatar view.
				utils.display(touxiang,data.getHeadPicture());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hongbao);
		ViewUtils.inject(this);
		initActionbar();
		listview.setDivider(new ColorDrawable(0xffdddddd));
		// utils and adapter are set up before the request below, because the handler uses both
		// when the reply arrives.
		utils = new BitmapUtils(this);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		manager = new HttpManager(this, handler);
		// Requires a logged-in user, since UserControl.userInfo is read directly for the id.
		manager.jifenRecord(UserControl.userInfo.getId(), pageIndex);
	}

	
	/** 初始化标题栏 */
	private void initActionbar() {
		actionBar.setTitle("球积分红包记录");
		actionBar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
	}
	
	/**
	 * Reads straight from mList; the handler calls notifyDataSetChanged after changing it.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is offered, and caches its two text views
			// in a Holder tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(MyHongbaoActivity.this).inflate(R.layout.my_hongbao_list_item, null);
				holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Point p = mList.get(position);
			// Shows the point value with a leading plus sign, e.g. 20 becomes "+20".
			holder.jifen.setText("+" + p.getPoint());
			holder.date.setText(p.getCreate_time());
			return convertView;
		}

		class Holder {
			TextView jifen, date;
		}
	}
	
}
