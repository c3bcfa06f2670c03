package com.mibera.qiuqiu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.utils.UserControl;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** TabActivity's third tab (My) for a user made on the backend stand-in, logged in as LoginActivity leaves it. */
abstract class MyTab extends BackendTest {
	TabActivity tab;

	JSONObject login(String phone, String payPwd, int balance) {
		JSONObject u = server.addUser(phone, "pw", payPwd, balance);
		UserControl.isLogin = true;
		UserControl.userInfo.setId(u.getString("id"));
		UserControl.inviteCode = u.getString("invitation");
		return u;
	}

	void openMy() {
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		((RadioButton) tab.findViewById(R.id.btn_my)).setChecked(true);
	}

	View my(int id) {
		return tab.fragments.get(2).getView().findViewById(id);
	}

	/** Clicks a row of My and gives the intent it started. */
	Intent clickMy(int id) {
		my(id).performClick();
		return shadowOf(tab).getNextStartedActivity();
	}

	static <T extends Activity> T run(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Types the texts into the fields (id, text, id, text…), then clicks the button. */
	static void fill(Activity a, int button, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		a.findViewById(button).performClick();
	}

	static <T> List<T> items(ListView list, Class<T> type) {
		List<T> l = new ArrayList<T>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				l.add(type.cast(adapter.getItem(i)));
			}
		}
		return l;
	}

	/** The shown view of row i (after the header). */
	static View row(ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	String myText(int id) {
		return text(my(id), id);
	}
}
