/*
 * Main screen that hosts three tab fragments through TabManager and handles push setup, auto login
 * and update checks. onCreate initialises JPush, registers a receiver for MESSAGE_RECEIVED_ACTION
 * and builds HttpManager with the shared handler. It also reads the device id used as the push
 * alias, restores a saved user from "qiuqiuUserInfo", logs in again with the "qiuqiuRemenber"
 * credentials, and asks for a newer version. The handler sets the alias on what 0, offers an
 * update dialog on what 2, and runs alias retries queued by mAliasCallback on MSG_SET_ALIAS. Two
 * back presses within two seconds exit the app.
 */
package com.mibera.qiuqiu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.jpushdemo.ExampleUtil;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mibera.qiuqiu.fragment.My;
import com.mibera.qiuqiu.fragment.StoreActivity;
import com.mibera.qiuqiu.fragment.ZhuanJiFen;
import com.mibera.qiuqiu.service.UpdateService;
import com.mibera.qiuqiu.utils.DownloadThread;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.QiuqiuApplication;
import com.mibera.qiuqiu.utils.TabManager;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.utils.UserInfo;
import com.mibera.qiuqiu.utils.Utils;
import com.mibera.qiuqiu.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@ContentView(R.layout.tabmain)
public class TabActivity extends BaseActivity {

	@ViewInject(R.id.rg)
	private RadioGroup home_rg;
	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private HttpManager manager;
	private String imeistring;
	TabManager tabManager;

	// fragment集合
	List<Fragment> fragments = new ArrayList<Fragment>();
	// 极光推送--------

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;
	/**
	 * 1001 keeps retry messages apart from the handler's codes 0 and 2.
	 */
	public static final int MSG_SET_ALIAS = 1001;
	public static final int MSG_SET_TAGS = 1002;

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Only result 6002 schedules a retry, after 1000 * 60 = 60000 ms and only while
			// connected; every other nonzero code is just logged.
			switch (code) {
			case 0:
				logs = "推送设置成功！";
				Log.d("qiuqiu", logs);

				break;
			case 6002:
				logs = "推送设置失败！";
				Log.d("qiuqiu", logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(
							handler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;

			default:
				logs = "推送设置失败！";
				Log.d("qiuqiu", logs);
				break;
			}
		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Handler messages run on the main thread after onCreate returns, so imeistring has
			// already been read here.
			case 0:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						imeistring, null, mAliasCallback);
				break;
			// -----------------------版本升级

			case 2:
				// msg.obj must be a JSONObject; optString yields "" for a missing version_name,
				// version_info or version_downurl.
				final JSONObject object = (JSONObject) msg.obj;
				String titleString = "发现新版本" + object.optString("version_name")
						+ ",现在升级？";
				Log.d("handler 2:", titleString);
				ConfirmDialog dialog = new ConfirmDialog(TabActivity.this,
						titleString, object.optString("version_info")) {

					@Override
					public void doOk() {

						// OK starts both a DownloadThread, given this handler, and UpdateService
						// with the same URL and file name, e.g. version_name "2.1" gives
						// "qiuqiu_2.1".
						DownloadThread downloadThread = new DownloadThread(
								handler, object.optString("version_downurl"),
								("qiuqiu_" + object.optString("version_name")));
						downloadThread.start();
						Intent intent = new Intent(TabActivity.this,
								UpdateService.class);
						intent.putExtra("url",
								object.optString("version_downurl"));
						intent.putExtra("filename", "qiuqiu_"
								+ object.optString("version_name"));
						startService(intent);
						dismiss();
					}

					@Override
					public void doCancle() {
						dismiss();
					}
				};
				dialog.show();
				break;
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the @ContentView layout and injects home_rg, which initData passes to
		// TabManager, so it must precede initData.
		ViewUtils.inject(this);
		init();

		// Paired with unregisterReceiver in onDestroy.
		registerMessageReceiver();

		manager = new HttpManager(this, handler);
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imeistring = telephonyManager.getDeviceId();
		JPushInterface.getRegistrationID(TabActivity.this);

		String channel = Utils.readKey(this, "UMENG_CHANNEL");// 获取渠道号
		System.out.println("当前渠道：" + channel);

		initData();

		/**
		 *  检查存在
		 */
		SharedPreferences sharedPreferences = getSharedPreferences(
				"qiuqiuUserInfo", Context.MODE_PRIVATE);
		// A non-empty "info" counts as logged in: its JSON becomes the UserInfo in UserControl,
		// with the id taken from the separately stored "userId".
		String info = sharedPreferences.getString("info", "");
		String userId = sharedPreferences.getString("userId", "");
		if (!info.equals("")) {
			UserControl.isLogin = true;
			/**
			 * 单例用户信息
			 */
			UserInfo userInfo1 = com.alibaba.fastjson.JSONObject.parseObject(info,
					UserInfo.class);
			userInfo1.setId(userId);
			UserControl.userInfo = userInfo1;
			/**
			 * 存在的时候再一次登录
			 */
			SharedPreferences sharedPreferences_remember = getSharedPreferences(
					"qiuqiuRemenber", Context.MODE_PRIVATE);
			// The credentials default to "", so login runs with empty strings when none were
			// saved.
			if (sharedPreferences != null) {
				String tel = sharedPreferences_remember.getString("tel", "");
				String pwd = sharedPreferences_remember.getString("pwd", "");

				manager.login(tel, pwd, imeistring);
			}
		}

		// Runs whether or not a saved user was restored.
		manager.checkNewVersion(TabActivity.this);

	}

	/**
	 * List order sets the tab indexes (0 store, 1 ZhuanJiFen, 2 My); onActivityResult relies on
	 * index 1 being ZhuanJiFen.
	 */
	public void initData() {
		// 商城页
		fragments.add(new StoreActivity());
		// 转积分
		fragments.add(new ZhuanJiFen());
		// 我的
		fragments.add(new My());
		if (tabManager == null) {
			tabManager = new TabManager(TabActivity.this, fragments,
					R.id.content, home_rg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK refreshes, and only when the btn_jifen tab is
		// selected.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (home_rg.getCheckedRadioButtonId() == R.id.btn_jifen) {
				ZhuanJiFen zhuanJiFen = (ZhuanJiFen) fragments.get(1);
				if (zhuanJiFen != null) {
					zhuanJiFen.refresh();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: presses at 10000 ms and 11500 ms give a toast and then exit; a gap over
			// 2000 ms shows the toast again. Returning true keeps the default back action from
			// finishing the activity.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再点击一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				QiuqiuApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ////极光推送
	private void init() {
		JPushInterface.init(this);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	// 内部类，继承广播接收器
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only MESSAGE_RECEIVED_ACTION is handled; the text gathers the message and, when not
			// empty, the extras, each on its own line.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				
			}
		}
	}
}
