/*
 * Binds a mixed list to huodong_item rows and picks the content by the runtime type of each
 * element. IntegralList entries show picture, title and a count line, and a tap opens
 * DoTaskActivity for a result. JifenData entries show a status line; a tap either asks the shared
 * HttpManager to grab a red packet for the logged-in user or sends the user to LoginActivity. One
 * BitmapUtils, set up in the constructor, serves every row, with moren as both the loading and the
 * failure image.
 */
package com.mibera.qiuqiu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.lidroid.xutils.BitmapUtils;
import com.mibera.qiuqiu.activity.DoTaskActivity;
import com.mibera.qiuqiu.activity.LoginActivity;
import com.mibera.qiuqiu.mode.IntegralList;
import com.mibera.qiuqiu.mode.JifenData;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;

import java.util.ArrayList;
import java.util.List;

public class JiFenAdapter extends BaseAdapter {

	List<Object> list = new ArrayList();
	Activity ctx;
	LayoutInflater layout;
	BitmapUtils utils;
	HttpManager httpManager;

	public JiFenAdapter(Activity ctx, List<Object> list, HttpManager httpManager) {
		this.list = list;
		this.ctx = ctx;
		this.httpManager = httpManager;
		if (ctx != null) {
			layout = LayoutInflater.from(ctx);
		}
		// Built once here and reused by getView, so every row shares the same loading and failure
		// placeholder setup.
		utils = new BitmapUtils(ctx);
		utils.configDefaultLoadingImage(R.drawable.moren);
		utils.configDefaultLoadFailedImage(R.drawable.moren);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.huodong_item, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.jieshao = (TextView) convertView.findViewById(R.id.jieshao);
			holder.jieshao1 = (TextView) convertView.findViewById(R.id.jieshao1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An element of any other type leaves the row's views and click listener as the recycled
		// view last had them.
		if (list.get(position) instanceof IntegralList) {
			final IntegralList integral = (IntegralList) list.get(position);
			if (integral.getPicture() != null) {
				utils.display(holder.picture, integral.getPicture());
			} else {
				holder.picture.setImageResource(R.drawable.moren);
			}
			if (integral.getTitle() != null) {
				holder.jieshao.setText(integral.getTitle());
			} else {
				holder.jieshao.setText("");
			}
			String answerCount = integral.getAnswercount();
			String integralScore = integral.getIntescore();
			// Both parts are needed. With answer count "12" and score "30" the line reads "12,30",
			// and if either is null the line is cleared.
			if (answerCount != null && integralScore != null) {
				holder.jieshao1.setText(answerCount + "," + integralScore);
			} else {
				holder.jieshao1.setText("");
			}
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, DoTaskActivity.class);
					intent.putExtra("taskId", integral.getTaskId());
					// Appending "" turns a null picture or title into the text "null" instead of
					// passing a null extra.
					intent.putExtra("picture", integral.getPicture() + "");
					intent.putExtra("title", integral.getTitle() + "");
					// Request code 1 comes back with the result to the hosting Activity's
					// onActivityResult.
					ctx.startActivityForResult(intent, 1);
				}
			});
		} else if (list.get(position) instanceof JifenData) {
			final JifenData data = (JifenData) list.get(position);
			utils.display(holder.picture, data.getPic());
			holder.jieshao.setText(data.getTitle());
			// Only statuses 1, 3 and 4 set a message. Any other status keeps the text the recycled
			// row already showed.
			if (data.getStatus() == 1) {
				holder.jieshao1.setText("活动正在火热进行中.....");
			} else if (data.getStatus() == 3) {
				holder.jieshao1.setText("活动即将开始");
			} else if (data.getStatus() == 4) {
				holder.jieshao1.setText("活动已结束");
			}
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both the login flag and the user info must be set. Otherwise the tap opens
					// login and shows a prompt instead of calling grabhongbao.
					if (UserControl.isLogin && UserControl.userInfo != null) {
						httpManager.grabhongbao(UserControl.userInfo.getId(),
								data.getId());
					} else {
						Intent intent = new Intent(ctx, LoginActivity.class);
						ctx.startActivity(intent);
						ToastUtil.showToast(ctx, "请登陆");
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView jieshao;
		TextView jieshao1;
		LinearLayout ll;
	}

}
