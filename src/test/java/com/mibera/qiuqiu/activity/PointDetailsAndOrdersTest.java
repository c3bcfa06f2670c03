package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.HttpUtils;
import com.mibera.qiuqiu.mode.JFMX;
import com.mibera.qiuqiu.mode.OrderInfo;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.UserControl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PointDetailsAndOrdersTest extends MyTab {

	@Test
	public void pointDetailsPageThroughHistoryAndOpenAnEntry() throws Exception {
		JSONObject u = login("13900060021", "135790", 100);
		server.addUser("13900060022", "pw", "", 0);
		// One receiver phone plus eleven copies of "*phone" make a '*'-separated list of twelve
		// entries for the same user.
		String twelve = "13900060022" + "*13900060022".repeat(11);
		// Sends 1 point to each entry through HttpManager directly, with the sender's pay
		// password. 100 minus 12 leaves 88 once all twelve are applied.
		new HttpManager(RuntimeEnvironment.getApplication(), new Handler()).JiFenSend(u.getString("id"), twelve, "1", "135790");
		waitFor(() -> u.getIntValue("balance") == 88);
		openMy();
		JifenMXActivity a = run(JifenMXActivity.class, clickMy(R.id.jifenmx));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> items(list, JFMX.class).size() == 10);
		// Newest entry first, showing the balance after the last transfer, 88.
		String newest = "赠送给13900060022，支出1积分，余额88";
		assertEquals(newest, items(list, JFMX.class).get(0).getDetail());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> items(list, JFMX.class).size() == 12);
		// The twelfth entry is the oldest, left with 99 after the first transfer.
		assertEquals("赠送给13900060022，支出1积分，余额99", items(list, JFMX.class).get(11).getDetail());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "没有啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, items(list, JFMX.class).size());
		// A click on the first row opens the detail screen, which shows the same text.
		row(list, 0).performClick();
		assertEquals(newest, text(run(JiFenMXDetailActivity.class, shadowOf(a).getNextStartedActivity()), R.id.text));
	}

	@Test
	public void ordersShowTheirFiguresPageAndDelete() throws Exception {
		JSONObject u = login("13900060023", "135790", 0);
		List<JSONObject> orders = new ArrayList<JSONObject>();
		// Twelve orders, each for 3 items at 50 points.
		for (int i = 0; i < 12; i++) {
			orders.add(server.addOrder(u.getString("id"), "商品" + i, 50, 3));
		}
		orders.get(0).fluentPut("orderState", "2").put("spec",
				JSON.parseArray("[{specName:'颜色',typeName:'红色'},{specName:'尺码',typeName:'L'}]"));
		orders.get(1).put("orderState", "3");
		openMy();
		MyOrderActivity a = run(MyOrderActivity.class, clickMy(R.id.dingdan));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> items(list, OrderInfo.class).size() == 10);
		// Expected labels for states 2 and 3, then for the default state.
		String[] states = { "派发中", "已收货", "已支付" };
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], text(row(list, i), R.id.state));
		}
		// x3 is the count, 150 is 50 times 3, and each spec shows as name:type followed by four
		// spaces.
		assertEquals("x3 150 颜色:红色    尺码:L    ", text(row(list, 0), R.id.Number) + " "
				+ text(row(list, 0), R.id.allJifen) + " " + text(row(list, 0), R.id.guige));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> items(list, OrderInfo.class).size() == 12);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "没有订单了".equals(ShadowToast.getTextOfLatestToast()));

		// Deletes order 0, the first row, which takes the loaded list from 12 to 11.
		row(list, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> items(list, OrderInfo.class).size() == 11);
		assertEquals("刪除成功！", ShadowToast.getTextOfLatestToast());
		// A refresh reloads only the first ten. With order 0 gone, order 1 is now first.
		a.onRefresh();
		waitFor(() -> items(list, OrderInfo.class).size() == 10);
		assertEquals(orders.get(1).getString("orderId"), items(list, OrderInfo.class).get(0).getOrderId());
	}

	@Test
	public void ordersAfterLogoutAskForNothing() {
		// With no user info, the screen must neither refresh nor page from the backend.
		UserControl.userInfo = null; // as logging out leaves it
		MyOrderActivity a = run(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
		a.onRefresh();
		a.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		// Neither the refresh nor the footer click sent a request, and the footer shows the
		// not-logged-in toast.
		assertEquals(0, HttpUtils.unanswered());
	}
}
