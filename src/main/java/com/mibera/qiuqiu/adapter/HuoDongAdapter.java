/*
 * Binds a list of ActivityList entries to huodong_item rows, showing each entry's picture and
 * title, and opens HuoDongActivity when a row's ll container is tapped. Rows are recycled through
 * a ViewHolder kept in the view tag. The tap passes the entry's task id as the "aid" extra only
 * when that id is non-null.
 */
package com.mibera.qiuqiu.adapter;

import android.content.Context;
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
import com.mibera.qiuqiu.activity.HuoDongActivity;
import com.mibera.qiuqiu.mode.ActivityList;

import java.util.ArrayList;
import java.util.List;

public class HuoDongAdapter extends BaseAdapter {

	List<ActivityList> list = new ArrayList<ActivityList>();
	Context ctx;
	LayoutInflater layout;

	public HuoDongAdapter(Context ctx, List<ActivityList> list) {
		this.list = list;
		this.ctx = ctx;
		// layout stays null without a Context, so getView can only inflate rows when a non-null
		// Context was given.
		if (ctx != null) {
			layout = LayoutInflater.from(ctx);
		}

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
		// A final copy lets the click listener below read the position this row was bound for.
		final int index = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.huodong_item, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.jieshao = (TextView) convertView.findViewById(R.id.jieshao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new loader is built on every bind. moren shows while the remote picture loads, and is
		// set directly when the entry has no picture.
		BitmapUtils bitmap = new BitmapUtils(ctx);
		bitmap.configDefaultLoadingImage(R.drawable.moren);
		if (list.get(position).getPicture() != null) {
			bitmap.display(holder.picture, list.get(position).getPicture());
		} else {
			holder.picture.setImageResource(R.drawable.moren);
		}
		if (list.get(position).getTitle() != null) {
			holder.jieshao.setText(list.get(position).getTitle());
		} else {
			holder.jieshao.setText("");
		}
		// The listener is replaced on each bind, so a recycled row opens the entry it now shows
		// rather than the one it first held.
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, HuoDongActivity.class);
				if (list.get(index).getTaskId() != null) {
					intent.putExtra("aid", list.get(index).getTaskId());
				}
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView jieshao;
		LinearLayout ll;
	}

}
