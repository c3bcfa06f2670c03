/*
 * Shows a pull-to-refresh ranking list for one red-packet event. The event id, an ad picture and
 * link, and the user's own ranking row come from the launching intent's extras. Pages of
 * JifenRankData come back from HttpManager into the handler. On page 1 the handler rebuilds mList
 * as own row, ad row, then the fetched rows, and on later pages it appends them. MyAdapter draws
 * mList with three row layouts chosen by uid. pageIndex holds the next page to request and
 * advances only when a page arrives.
 */
package com.mibera.qiuqiu.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.mode.JifenRankData;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.RoundImageView;
import com.mibera.qiuqiu.view.XListView;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包界面
 */
public class HongbaoActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(R.id.listview)
	private XListView listview;
	/**
	 * Backing list for MyAdapter, shared by initmyData, the handler and getView.
	 */
	private List<JifenRankData> mList = new ArrayList<JifenRankData>();
	MyAdapter adapter;
	private HttpManager manager;
	/**
	 * Next page to request; it starts at 1 and only the success branch of the handler increments
	 * it, so onLoadMore simply requests it and a failed load asks for the same page again.
	 */
	int pageIndex;
	private String gid;// 抢红包的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		ViewUtils.inject(this);
		initActionbar();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setDivider(new ColorDrawable(0xfff4f5f7));
		// Must exist before the adapter draws rows, because getView calls utils.display for every
		// row type.
		utils = new BitmapUtils(this);
		manager = new HttpManager(this, handler);
		// Reads the extras before the first request so gid is set; with no extras gid and mydata
		// both stay null.
		initmyData(getIntent().getExtras());
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		pageIndex = 1;
		System.out.println("gid="+gid);
		manager.jifenRank(gid, pageIndex);
	}

	String adPicUrl;
	String adUrl;
	String adTitle;

//	我的记录部分
	private void initmyData(Bundle b) {
		if (b != null) {
			// Event id sent with every jifenRank request.
			gid = b.getString("gid");
			adPicUrl = b.getString("pic");
			adUrl = b.getString("url");
			adTitle = b.getString("title");
			//准备自己的排名数据
			mydata = new JifenRankData(UserControl.userInfo.getId(),
					b.getString("userNick"), b.getString("headPicture"),
					b.getString("point"), b.getString("create_time"));
			// Built with the logged-in user's id, so getItemViewType gives it type 1 and it is
			// drawn with hongbao_list_item_first; it shows until the first page arrives and the
			// handler rebuilds the list.
			mList.add(mydata);
		}
	}
	JifenRankData mydata;

	private void initActionbar() {
		actionBar.setTitle("抢红包");
		actionBar.setLeftActionButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		actionBar.setRightTextActionButton("积分记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HongbaoActivity.this,
						MyHongbaoActivity.class));
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next successful response rebuild mList instead of appending.
		pageIndex = 1;
		manager.jifenRank(gid, pageIndex);
	}

	@Override
	public void onLoadMore() {
		manager.jifenRank(gid, pageIndex);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 carries an error text in obj and what 1 carries a page of rows in obj; both
			// stop the pull indicators.
			switch (msg.what) {
			case 0:
				listview.stopLoadMore();
				listview.stopRefresh();
				ToastUtil.showToast(HongbaoActivity.this, (String) msg.obj);
				break;
			case 1:
				listview.stopLoadMore();
				listview.stopRefresh();
				// Page 1 means a first load or a refresh. For example, 10 fetched rows with mydata
				// present give 12 entries (own row, ad row, 10 rows), and pageIndex becomes 2.
				if (pageIndex == 1) {
					mList.clear();
					if (mydata!=null) {
						mList.add(0, mydata);
					}
					mList.add(new JifenRankData(adPicUrl));
				}
				mList.addAll((List<JifenRankData>) msg.obj);
				adapter.notifyDataSetChanged();
				pageIndex++;
				break;

			default:
				break;
			}
		};
	};

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(HongbaoActivity.this);

		public MyAdapter() {
		}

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
		public int getItemViewType(int position) {
			// Type 1 is the current user's row, 2 is any row whose uid is null, and 3 is everyone
			// else.
			return UserControl.userInfo.getId().equals(mList.get(position).getUid()) ? 1
					: (mList.get(position).getUid() == null ? 2 : 3);
		}

		/**
		 * getViewTypeCount is not overridden, so BaseAdapter reports a single type and a recycled
		 * view may come from another type. This checks the holder's class before reuse, and a null
		 * or unmatched tag gives false, which forces a fresh inflate.
		 */
		private boolean isRight(Object object, int viewtype) {
			if (viewtype == 1) {
				return object instanceof Holder1;
			} else if (viewtype == 2) {
				return object instanceof Holder2;
			} else if (viewtype == 3) {
				return object instanceof Holder3;
			}
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder1 holder1 = null;
			Holder2 holder2 = null;
			Holder3 holder3 = null;
			System.out.println("getView:" + position + ",the view type is:"
					+ getItemViewType(position));
			int viewtype = getItemViewType(position);
			if (convertView != null && isRight(convertView.getTag(), viewtype)) {
				if (viewtype == 1) {
					holder1 = (Holder1) convertView.getTag();
				} else if (viewtype == 2) {
					holder2 = (Holder2) convertView.getTag();
				} else if (viewtype == 3) {
					holder3 = (Holder3) convertView.getTag();
				}
			} else {
				if (viewtype == 1) {
					holder1 = new Holder1();
					convertView = inflater.inflate(
							R.layout.hongbao_list_item_first, null);
					holder1.name = (TextView) convertView
							.findViewById(R.id.name);
					holder1.image = (RoundImageView) convertView
							.findViewById(R.id.touxiang_img);
					holder1.jifen = (TextView) convertView
							.findViewById(R.id.jifen);
					holder1.date = (TextView) convertView
							.findViewById(R.id.date);
					convertView.setTag(holder1);
				} else if (viewtype == 2) {
					holder2 = new Holder2();
					convertView = inflater.inflate(
							R.layout.hongbao_list_item_pic, null);
					holder2.image = (ImageView) convertView
							.findViewById(R.id.picture);
					convertView.setTag(holder2);
				} else if (viewtype == 3) {
					holder3 = new Holder3();
					convertView = inflater.inflate(R.layout.hongbao_list_item,
							null);
					holder3.name = (TextView) convertView
							.findViewById(R.id.name);
					holder3.image = (ImageView) convertView
							.findViewById(R.id.touxiang_img);
					holder3.jifen = (TextView) convertView
							.findViewById(R.id.jifen);
					holder3.date = (TextView) convertView
							.findViewById(R.id.date);
					convertView.setTag(holder3);
				}
			}
			if (viewtype == 1) {
				JifenRankData data = mList.get(position);
				holder1.name.setText(data.getUserNick());
				utils.display(holder1.image, data.getHeadPicture());
				holder1.jifen.setText(data.getPoint() + "积分");
				holder1.date.setText(data.getCreate_time());
			} else if (viewtype == 2) {
				System.out.println("getView item type is 2");
				JifenRankData data = mList.get(position);
				utils.display(holder2.image, data.getHeadPicture());
				// The listener is set again on every bind. A click opens Adactivity with the url
				// and title from the intent, and only when a url was given.
				holder2.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (adUrl!=null) {
							Intent i = new Intent(HongbaoActivity.this,Adactivity.class);
							i.putExtra("url", adUrl);
							i.putExtra("title", adTitle);
							startActivity(i);
						}
					}
				});
			} else if (viewtype == 3) {
				JifenRankData data = mList.get(position);
				holder3.name.setText(data.getUserNick());
				utils.display(holder3.image, data.getHeadPicture());
				holder3.jifen.setText(data.getPoint() + "积分");
				holder3.date.setText(data.getCreate_time());
			}
			return convertView;
		}

		class Holder1 {
			TextView name;
			RoundImageView image;
			TextView jifen;
			TextView date;
		}

		class Holder2 {
			ImageView image;
		}

		class Holder3 {
			TextView name;
			ImageView image;
			TextView jifen;
			TextView date;
		}
	}

	/**
	 * Image loader shared by all row types; assigned in onCreate.
	 */
	private BitmapUtils utils;
}
