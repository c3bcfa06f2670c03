/*
 * Tests HttpManager calls through the Message replies it posts. Each reply is copied into a list,
 * so a test can wait for the nth reply and read its what code and data bundle. One test writes an
 * address and reads it back, and it checks that a failed edit brings a toast but no reply. The
 * other test fetches the guide pictures and the hongbao message.
 */
package com.mibera.qiuqiu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibera.qiuqiu.BackendTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calls no screen uses, answering through a handler of its own on the main looper as a screen's would. */
public class HttpManagerTest extends BackendTest {
	private final List<Message> replies = new ArrayList<Message>();

	private HttpManager manager() {
		return new HttpManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original after
				// handleMessage returns, which clears its fields.
				replies.add(Message.obtain(msg));
			}
		});
	}

	private Message reply(int n) throws InterruptedException {
		// n counts from 1: the method waits until n replies have arrived, then returns the nth in
		// arrival order.
		waitFor(() -> replies.size() >= n);
		return replies.get(n - 1);
	}

	@Test
	public void modifyAddressThenAddressInfo() throws Exception {
		String id = server.addUser("13900007701", "123456", "", 0).getString("id");
		HttpManager m = manager();
		m.addressInfo(id);
		// Before any address is saved, the reply's what is 100.
		assertEquals(100, reply(1).what);
		// Province has a leading space and city a trailing one. The read-back below expects both
		// trimmed, or the joined string would hold double spaces.
		m.modifyAddress(id, "小红", "13900007701", "050000", "建设大街", "12号", " 河北省", "石家庄市 ", "桥西区");
		assertEquals(2, reply(2).what);
		m.addressInfo(id);
		Message info = reply(3);
		assertEquals(1, info.what);
		JSONObject a = JSON.parseObject(info.getData().getString("orderInfo"));
		assertEquals("小红 13900007701 050000 建设大街 12号 河北省 石家庄市 桥西区", a.getString("consignee") + " "
				+ a.getString("phoneNumber") + " " + a.getString("postCode") + " " + a.getString("street") + " "
				+ a.getString("addressInfo") + " " + a.getString("province") + " " + a.getString("city") + " "
				+ a.getString("area"));
		// An id of 0 must fail: only the toast appears and the reply count stays at three.
		m.modifyAddress("0", "小红", "13900007701", "050000", "建设大街", "12号", "河北省", "石家庄市", "桥西区");
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, replies.size());
	}

	@Test
	public void guidePictureAndHongbao() throws Exception {
		HttpManager m = manager();
		m.guidePicture();
		Message guide = reply(1);
		assertEquals(1, guide.what);
		JSONArray pictures = JSON.parseArray(guide.getData().getString("picture"));
		assertTrue(pictures.size() > 0);
		// Picture paths come back as full URLs under the backend's base URL.
		assertTrue(pictures.getString(0).startsWith(server.baseUrl()));
		m.getHongbao();
		Message hongbao = reply(2);
		assertEquals(1, hongbao.what);
		assertEquals("活动正在火热进行中", hongbao.getData().getString("msg"));
	}
}
