/*
 * List adapter for points-detail entries. Each row shows detail and time, and tapping anywhere on
 * the row opens JiFenMXDetailActivity with the detail text as the "text" extra. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.mibera.qiuqiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.activity.JiFenMXDetailActivity;
import com.mibera.qiuqiu.mode.JFMX;

import java.util.List;

/**
 * 积分明细列表
 */
public class JFMXadapter extends BaseAdapter {

	List<JFMX> list;
	Context ctx;
	LayoutInflater layout;

	public JFMXadapter(Context ctx, List<JFMX> list) {
		this.list = list;
		this.ctx = ctx;
		layout = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
		final JFMX j = list.get(position);
		ViewHolder holder;
		// Inflation and view lookup happen only for new rows; recycled rows take their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.jfmx, null);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.detail.setText(j.getDetail());
		holder.time.setText(j.getTime());
		// The listener is re-bound on each call, so a recycled row passes on its current entry's
		// detail.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, JiFenMXDetailActivity.class);
				intent.putExtra("text", j.getDetail());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView detail;
		TextView time;
	}
}
