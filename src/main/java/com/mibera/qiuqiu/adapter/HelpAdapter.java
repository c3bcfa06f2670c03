/*
 * List adapter for help questions. Each row shows a question's text, and tapping its rel area
 * opens HelpTwoActivity with that question's questionId extra. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.mibera.qiuqiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.activity.HelpTwoActivity;
import com.mibera.qiuqiu.mode.Question;

import java.util.List;

/**
 * 帮助中心问题列表
 */
public class HelpAdapter extends BaseAdapter {

	List<Question> list;
	Context ctx;
	LayoutInflater layout;

	public HelpAdapter(Context ctx, List<Question> list) {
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
		final Question q = list.get(position);
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.help_item, null);
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			holder.question = (TextView) convertView.findViewById(R.id.question);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.question.setText(q.getQuestion());
		// The listener is reset on every bind, so a recycled row opens the question it shows now,
		// not the one it was built for.
		holder.rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, HelpTwoActivity.class);
				intent.putExtra("questionId", q.getQuestionId());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout rel;
		TextView question;
	}
}
