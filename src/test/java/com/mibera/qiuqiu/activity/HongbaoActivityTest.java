/*
 * Covers the red packet flow from the earn list. Other users grab the current red packet first,
 * then a logged-in user grabs it, and the test checks the ranking and own row, paging, the ad
 * row's web page, the own grab records with a downloaded head picture, and the message for a
 * second grab. All points are read back from the backend server rather than assumed.
 */
package com.mibera.qiuqiu.activity;

import static com.mibera.qiuqiu.activity.DoTaskActivityTest.earnList;
import static com.mibera.qiuqiu.activity.DoTaskActivityTest.login;
import static com.mibera.qiuqiu.activity.DoTaskActivityTest.row;
import static com.mibera.qiuqiu.activity.DoTaskActivityTest.text;
import static com.mibera.qiuqiu.fragment.StoreActivityTest.footer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.utils.HttpManager;

import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HongbaoActivityTest extends BackendTest {

	@Test
	public void grabOpensRankingAdAndOwnRecords() throws Exception {
		// others grab the current red packet first, so the ranking has a second page
		for (int i = 1; i <= 4; i++) {
			// Each grab goes straight through HttpManager for a fresh user on red packet "1", and
			// the replies arrive asynchronously.
			new HttpManager(RuntimeEnvironment.getApplication(), new Handler())
					.grabhongbao(server.addUser("1570506000" + i, "123456", null, 0).getString("id"), "1");
		}
		// The grabs count only once every one of the four users has a positive balance on the
		// backend.
		waitFor(() -> IntStream.rangeClosed(1, 4).allMatch(i -> server.user("1570506000" + i).getIntValue("balance") > 0));

		JSONObject user = login("15705060010");
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		final ListView earn = earnList(tab);
		waitFor(() -> earn.getAdapter().getCount() == 6);
		row(earn, 1).findViewById(R.id.ll).performClick();
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(HongbaoActivity.class.getName(), intent.getComponent().getClassName());
		// The grab amount is the backend balance minus the 100 points the login gave.
		int points = server.user("15705060010").getIntValue("balance") - 100;

		HongbaoActivity hongbao = Robolectric.buildActivity(HongbaoActivity.class, intent).setup().get();
		final ListView list = (ListView) hongbao.findViewById(R.id.listview);
		// The count must reach nine rows; row 1 is then read as the user's own grab and row 2 as
		// the ad.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2 + 5);
		View own = row(list, 1);
		assertEquals(user.getString("nickName"), text(own.findViewById(R.id.name)));
		assertEquals(points + "积分", text(own.findViewById(R.id.jifen)));
		// The own row's date comes from the create_time extra that the list passed along.
		assertEquals(intent.getStringExtra("create_time"), text(own.findViewById(R.id.date)));
		footer(list).performClick();
		// Clicking the footer loads the second ranking page that the four earlier grabs made
		// possible.
		waitFor(() -> list.getAdapter().getCount() > 9);

		// the ad row opens the ad's page under its title
		row(list, 2).findViewById(R.id.picture).performClick();
		Adactivity page = Robolectric.buildActivity(Adactivity.class, shadowOf(hongbao).getNextStartedActivity()).setup().get();
		assertEquals("每日积分红包", text(page.findViewById(R.id.title)));
		// The ad page loads a file under the backend's base URL.
		assertEquals(server.baseUrl() + "files/page/ad1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// 积分记录: the own grabs
		hongbao.findViewById(R.id.right_text).performClick();
		final MyHongbaoActivity records = Robolectric.buildActivity(MyHongbaoActivity.class,
				shadowOf(hongbao).getNextStartedActivity()).setup().get();
		final ListView recordList = (ListView) records.findViewById(R.id.listview);
		waitFor(() -> recordList.getAdapter().getCount() == 1);
		assertEquals(user.getString("nickName"), text(records.findViewById(R.id.name)));
		assertEquals("+" + points, text(row(recordList, 0).findViewById(R.id.jifen)));
		final ImageView head = (ImageView) records.findViewById(R.id.touxiang_img);
		final Drawable.ConstantState moren = records.getResources().getDrawable(R.drawable.moren).getConstantState();
		// The head picture starts as the moren drawable and changes only after its download, so
		// constant states are compared until they differ.
		waitFor(() -> head.getDrawable().getConstantState() != moren);

		// a second grab: the backend's message
		row(earn, 1).findViewById(R.id.ll).performClick();
		waitFor(() -> "您已经抢过这个红包了".equals(getTextOfLatestToast()));
	}
}
