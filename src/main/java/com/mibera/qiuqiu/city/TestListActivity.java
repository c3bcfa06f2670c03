/*
 * Lets the user pick a city from one list in two parts: the frequently used cities from the server
 * come first, then every non-blank line of res/raw/city. Picking a city writes the name into
 * ZhuanJiFen's static city and place view, reports it to the server when logged in, and closes the
 * screen. The server list arrives through the handler and replaces often.
 */
package com.mibera.qiuqiu.city;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.activity.BaseActivity;
import com.mibera.qiuqiu.fragment.ZhuanJiFen;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：常用城市 + res/raw/city 中的全部城市
 */
public class TestListActivity extends BaseActivity {
	@ViewInject(R.id.actionbar)
	private ZkActionBar bar;
	@ViewInject(R.id.main_tv01)
	private TextView current;
	@ViewInject(R.id.mainlist)
	private ListView listview;

	private HttpManager manager;
	/**
	 * Server-supplied cities, listed before all. The handler replaces this list whole.
	 */
	private List<String> often = new ArrayList<String>();
	/**
	 * Cities read from res/raw/city, filled once in onCreate.
	 */
	private List<String> all = new ArrayList<String>();
	private CityAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// showCity 的结果带 cityName，choiceCity 的结果没有
				String s = msg.getData().getString("cityName");
				if (s != null) {
					// The adapter reads this field on every call, so assigning a new list and
					// notifying is enough to show it.
					often = JSONArray.parseArray(s, String.class);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ViewUtils.inject(this);
		bar.setTitle("选择城市");
		bar.setLeftActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// Shows the city that ZhuanJiFen held when this screen opened.
		current.setText("当前城市：" + ZhuanJiFen.city);
		// Runs before the adapter is attached, so the first layout already counts every city from
		// the file.
		readCity();
		adapter = new CityAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem maps the flat position onto either often or all.
				choice((String) adapter.getItem(position));
			}
		});
		manager = new HttpManager(this, handler);
		// Guests see only the file's cities, because the server list needs the user id.
		if (UserControl.isLogin) {
			manager.showCity(UserControl.userInfo.getId());
		}
	}

	private void readCity() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and blank ones are skipped, so a trailing newline adds no
				// empty row.
				if (line.trim().length() > 0) {
					all.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void choice(String name) {
		// Updates the shared city and the place view before the screen closes.
		ZhuanJiFen.city = name;
		ZhuanJiFen.place.setText(name);
		if (UserControl.isLogin) {
			manager.choiceCity(name, UserControl.userInfo.getId());
		}
		// Closes without waiting for the choiceCity reply.
		finish();
	}

	class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(TestListActivity.this);

		@Override
		public int getCount() {
			// The two sections form one list; for example, 3 frequent and 10 file cities give 13
			// rows.
			return often.size() + all.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions below often.size() come from often, and the rest are offset. For example,
			// with 3 frequent cities, position 3 is all.get(0).
			return position < often.size() ? often.get(position) : all
					.get(position - often.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.maillist_item, null);
			}
			TextView head = (TextView) convertView
					.findViewById(R.id.mainlist_item_tv01);
			TextView name = (TextView) convertView
					.findViewById(R.id.mainlist_item_tv02);
			// A header appears on the first row of each section. Position 0 heads the frequent
			// cities and position often.size() heads all cities. When there are no frequent cities
			// both are 0, and the label check then picks the all-cities title.
			if (position == 0 || position == often.size()) {
				head.setVisibility(View.VISIBLE);
				head.setText(position < often.size() ? "常用城市" : "全部城市");
			} else {
				// A recycled row may still show a header, so it is hidden explicitly.
				head.setVisibility(View.GONE);
			}
			name.setText((String) getItem(position));
			return convertView;
		}
	}
}
