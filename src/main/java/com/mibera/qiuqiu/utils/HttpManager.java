/*
 * Issues the app's server requests through xUtils HttpUtils and reports each outcome to the
 * Handler given at construction. The report is a Message whose what code, and whose Bundle key or
 * obj payload, differ per method. Most request methods first call netWork(), which asks the
 * ConnectivityManager reached through the Context for an active network, and most of those call
 * noNet() when it returns false. Otherwise they build fresh parameters, start an asynchronous send
 * with an anonymous RequestCallBack and return at once. The callbacks parse the body with fastjson
 * or org.json and treat a "Code" of "1" as success. Other outcomes show a Toast through alert()
 * and often send a failure message. Login also stores the signed-in user in static UserControl
 * fields.
 */
package com.mibera.qiuqiu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mibera.qiuqiu.mode.JifenData;
import com.mibera.qiuqiu.mode.JifenRankData;
import com.mibera.qiuqiu.mode.JifenRecordData;

import org.json.JSONException;

/**
 * No per-request state outlives a send. utils and rparams are overwritten by the next call, and
 * the callbacks read only handler, ctx, tag and their own captured values, so several requests
 * from one instance can be in flight at once.
 */
public class HttpManager {
	/**
	 * Used for the connectivity lookup and for every Toast, so it has to stay usable for as long
	 * as callbacks may still arrive.
	 */
	private Context ctx;
	/**
	 * Receives all results. The meaning of msg.what is set per method: 0 is success for login and
	 * getCode but failure for many others. The receiving code therefore has to know which request
	 * it issued.
	 */
	private Handler handler;
	/**
	 * Most methods replace this with a new instance before sending. jifenRank and jifenRecord
	 * reuse whatever instance is already here and create one only when it is null.
	 */
	HttpUtils utils;
	/**
	 * Reassigned per request. send has already received the old object by the time a later call
	 * replaces the field, so a request in flight keeps its own parameters.
	 */
	RequestParams rparams;

	public boolean netConnection;
	/**
	 * Page size sent as "perpage" by jifenRecord. jifenRank sends its own fixed "5" instead.
	 */
	private final String pageCount = "20";
	/**
	 * Log tag used by most success callbacks. login, hongbao, grabhongbao, rankListener, userInfo,
	 * resetPayPwd, Score and checkNewVersion log under their own tags.
	 */
	private String tag = "qiuqiu";

	/**
	 * Text of the short Toast shown by noNet().
	 */
	private String state = "无网络连接";

	/**
	 * @param ctx
	 * @param handler
	 *            传递json的解析结果
	 */
	public HttpManager(Context ctx, Handler handler) {
		// The handler field is read only inside callbacks. rankListener and recordListener are
		// created by field initialisers before this body runs, yet they still see the handler set
		// here.
		this.ctx = ctx;
		this.handler = handler;
	}

	/**
	 * Posts phone and passWord as "userTel" and "userPsw". On Code "1" it marks UserControl as
	 * logged in, stores a new UserInfo carrying the server's userId plus the invitation code, and
	 * sends what 0. Another code, a parse error or a null body sends what 100 and shows a Toast.
	 */
	public void login(String phone, String passWord, String sign) {

		if (netWork()) {

			// A fresh RequestParams and HttpUtils are made for each call, so no parameters from an
			// earlier request are carried over.
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userTel", phone);
			rparams.addBodyParameter("userPsw", passWord);
			// send returns immediately and the outcome arrives later in the callback, so login
			// itself tells its caller nothing.
			utils.send(HttpMethod.POST, HttpUrl.login, rparams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							alert("登陆失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.d("login", arg0.result);
							if (arg0.result != null) {
								JSONObject jsonObject;
								try {
									jsonObject = JSONObject.parseObject(arg0.result);
									// fastjson's getString returns null for a missing key.
									// Code.equals then throws, and the catch below takes the
									// failure path with what 100.
									String Code = jsonObject.getString("Code");
									String userInfo = jsonObject
									        .getString("userInfo");
									if (Code.equals("1")) {
										// Session state lives in static UserControl fields rather
										// than in this object, so it is visible beyond this
										// instance.
										UserControl.isLogin = true;
										// userInfo was read as text and is parsed a second time
										// here. A missing userInfo makes j null, and the getString
										// call on it throws into the catch.
										JSONObject j = JSONObject.parseObject(userInfo);
										UserInfo u = new UserInfo();
										u.setId(j.getString("userId"));
										UserControl.userInfo = u;
										UserControl.inviteCode = j
										        .getString("invitation");
										Message m = new Message();
										m.what = 0;
										handler.sendMessage(m);
									} else {
										Message m = new Message();
										// For login, 100 signals failure while 0 signals success.
										m.what = 100;
										handler.sendMessage(m);
										alert("登陆失败");
									}
								} catch (Exception e) {
									Message m = new Message();
									m.what = 100;
									handler.sendMessage(m);
									alert("登陆失败");
								}
							} else {
								Message m = new Message();
								m.what = 100;
								handler.sendMessage(m);
								alert("登陆失败");
							}
						}
					});

		} else {
			noNet();
		}

	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	public void getCode(String phone) {

		// Requests a verification code for phone. On Code "1" the server's "getCode" value goes to
		// the handler in a Bundle with what 0. Another code or a null body shows a Toast only, and
		// a parse exception shows a Toast and sends what 100.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userTel", phone);
			utils.send(HttpMethod.POST, HttpUrl.getCode, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;

						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);

							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Bundle bun = new Bundle();
								        bun.putString("getCode", jsonObject
								                .getString("getCode"));
								        Message m = new Message();
								        m.setData(bun);
								        m.what = 0;
								        handler.sendMessage(m);
							        } else {
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        alert("获取失败");
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}

	}

	/**
	 * 注册
	 * 
	 * @param userTel
	 * @param userPsw
	 * @param identifyCode
	 */
	public void register(String userTel, String userPsw, String identifyCode) {

		// Posts phone, password and verification code. Success sends a bare what 1. A rejection
		// shows the server's own "msg" text as the Toast. The handler is told nothing of
		// rejections, parse errors or transport failures.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userTel", userTel);
			rparams.addBodyParameter("userPsw", userPsw);
			rparams.addBodyParameter("identifyCode", identifyCode);

			utils.send(HttpMethod.POST, HttpUrl.register, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("注册失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        // The Toast text here comes from the response rather than
								        // a fixed string, so its wording depends on the server.
								        alert(jsonObject.getString("msg"));
							        }
						        } catch (Exception e) {
							        alert("注册失败");
						        }
					        } else {
						        alert("注册失败");
					        }

				        }
			        });
		} else {
			noNet();
		}

	}

	/**
	 * 积分转赠(总积分)
	 * 
	 * @param userId
	 * @param otherTel
	 * @param integral
	 * @param payPwd
	 */
	public void JiFenSend(String userId, String otherTel, String integral,
	        String payPwd) {

		// Transfers points from userId to the account with phone otherTel, with integral sent as
		// the string passed in. Only success reaches the handler, as what 1. Every failure path is
		// a Toast alone.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("otherTel", otherTel);
			rparams.addBodyParameter("integral", integral);
			// The payment password goes through Utils.MD5Small before it is sent. payPwd() and
			// setPayPwd() in this class send their password arguments as given.
			rparams.addBodyParameter("payPwd", Utils.MD5Small(payPwd));
			// Echoes the user id, recipient phone and amount to standard output on each call.
			System.out.println("--------------------");
			System.out.println(userId);

			System.out.println(otherTel);

			System.out.println(integral);

			System.out.println("--------------------");
			utils.send(HttpMethod.POST, HttpUrl.jifensend, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("赠送失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;

								        handler.sendMessage(m);
							        } else {
								        alert("赠送失败");
							        }
						        } catch (Exception e) {
							        alert("赠送失败");
						        }
					        } else {
						        alert("赠送失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 我的订单列表
	 * 
	 * @param userId
	 * @param page
	 */
	public void orderList(String userId, String page) {

		// Fetches one page of the user's orders, with page passed through unchanged. Success puts
		// the raw "orderInfo" JSON text into the Bundle under the same key with what 1. A non-1
		// code or a parse error sends what 100 with a Toast. A null body or a transport failure
		// only shows a Toast.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("page", page);

			utils.send(HttpMethod.POST, HttpUrl.orderList, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("加载失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");

							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;
								        Bundle bun = new Bundle();
								        bun.putString("orderInfo", jsonObject
								                .getString("orderInfo"));
								        m.setData(bun);
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 100;
								        handler.sendMessage(m);
								        alert("没有订单了");
							        }
						        } catch (Exception e) {
							        alert("加载失败");
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
						        }
					        } else {
						        alert("加载失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 地址信息
	 * 
	 * @param userId
	 */
	public void addressInfo(String userId) {

		// Reads the address from the response field "orderInfo" and passes it under that same key
		// with what 1, the key and code orderList also uses. A non-1 code or a parse error sends
		// what 100.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userId", userId);

			utils.send(HttpMethod.POST, HttpUrl.addressInfo, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("加载失败");

				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;
								        Bundle bun = new Bundle();
								        bun.putString("orderInfo", jsonObject
								                .getString("orderInfo"));
								        m.setData(bun);
								        handler.sendMessage(m);
							        } else {
								        alert("加载失败");
								        Message m = new Message();
								        m.what = 100;
								        handler.sendMessage(m);
							        }
						        } catch (Exception e) {
							        alert("加载失败");
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
						        }
					        } else {
						        alert("加载失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 修改地址信息
	 * 
	 * @param userId
	 * @param consignee
	 * @param phoneNumber
	 * @param postCode
	 * @param street
	 * @param addressInfo
	 * @param province
	 * @param city
	 * @param area
	 */
	public void modifyAddress(String userId, String consignee,
	        String phoneNumber, String postCode, String street,
	        String addressInfo, String province, String city, String area) {
		// Posts the nine address fields. Success sends what 2. Every failure only shows a Toast,
		// and rejections or bad bodies use a different Toast text from transport failures and null
		// bodies.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("consignee", consignee);
			rparams.addBodyParameter("phoneNumber", phoneNumber);

			rparams.addBodyParameter("postCode", postCode);
			rparams.addBodyParameter("street", street);
			rparams.addBodyParameter("addressInfo", addressInfo);

			// province, city and area must not be null: trim() runs before the request is built,
			// so a null throws here and nothing is sent.
			rparams.addBodyParameter("province", province.trim());
			rparams.addBodyParameter("city", city.trim());
			rparams.addBodyParameter("area", area.trim());

			utils.send(HttpMethod.POST, HttpUrl.Modifyaddress, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("加载失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();

								        m.what = 2;
								        handler.sendMessage(m);
							        } else {
								        alert("修改失败");
							        }
						        } catch (Exception e) {
							        alert("修改失败");
						        }
					        } else {
						        alert("加载失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 修改支付密码
	 * 
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 */
	public void payPwd(String userId, String oldPwd, String newPwd) {

		// Changes the payment password, with old and new values posted as given. Success sends
		// what 1; every failure only shows a Toast.
		if (netWork()) {

			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("oldPwd", oldPwd);
			rparams.addBodyParameter("newPwd", newPwd);

			utils.send(HttpMethod.POST, HttpUrl.payPwd, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("修改失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();

								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        alert("修改失败");
							        }
						        } catch (Exception e) {
							        alert("修改失败");
						        }
					        } else {
						        alert("修改失败");
					        }

				        }

			        });
		} else {
			noNet();
		}

	}

	/**
	 * 帮助中心
	 */
	public void helpCenter() {
		// Uses the send overload without RequestParams, so the POST carries no body parameters.
		if (netWork()) {

			utils = new HttpUtils();

			utils.send(HttpMethod.POST, HttpUrl.helpCenter,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;
								        Bundle bun = new Bundle();
								        // The list arrives under the response key "qeustionList"
								        // and is forwarded under that exact spelling, so the
								        // handler has to read the same key. Non-1 codes, parse
								        // errors and failures only show Toasts.
								        bun.putString("qeustionList", jsonObject
								                .getString("qeustionList"));
								        m.setData(bun);
								        handler.sendMessage(m);
							        } else {
								        alert("没有活动了");
							        }
						        } catch (Exception e) {
							        alert("获取列表失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 帮助详情
	 * 
	 * @param questionId
	 */
	public void helpInfo(String questionId) {
		// Fetches one help entry by questionId. Success sends "questionInfo" with what 1. A non-1
		// code or a parse error sends what 100 with a Toast.
		if (netWork()) {
			rparams = new RequestParams();
			utils = new HttpUtils();
			rparams.addBodyParameter("questionId", questionId);

			utils.send(HttpMethod.POST, HttpUrl.helpInfo, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();

								        Bundle bun = new Bundle();
								        bun.putString("questionInfo", jsonObject
								                .getString("questionInfo"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        alert("获取失败");
								        Message m = new Message();
								        m.what = 100;
								        handler.sendMessage(m);
							        }
						        } catch (Exception e) {
							        alert("获取失败");
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 关于我们
	 */
	public void withUs() {
		// No-parameter POST for the about content, forwarded under "withUs" with what 1. A non-1
		// code or a parse error sends what 100. A null body or a transport failure only shows a
		// Toast.
		if (netWork()) {
			utils = new HttpUtils();

			utils.send(HttpMethod.POST, HttpUrl.withUs,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();

								        Bundle bun = new Bundle();
								        bun.putString("withUs", jsonObject
								                .getString("withUs"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
										m.what = 100;
										handler.sendMessage(m);
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
									m.what = 100;
									handler.sendMessage(m);
							        alert("获取失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 获取当前红包
	 */
	public void hongbao() {
		// The only GET request in this class. When netWork() fails, only netWork's own Toast
		// appears, because noNet() is not called here or in grabhongbao.
		if (netWork()) {
			utils = new HttpUtils();
			utils.send(HttpMethod.GET, HttpUrl.hongbao,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        org.json.JSONObject jsonObject = null;
					        if (arg0.result != null) {
						        Log.d("hongbao", arg0.result);
						        try {
									// org.json throws on malformed text. The exception is printed
									// and jsonObject stays null, and the check below turns that
									// into an early return.
									jsonObject = new org.json.JSONObject(arg0.result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
						        if (jsonObject == null)
						        	return;
						        // optString never returns null, so a missing Code simply fails the
						        // comparison. Any code other than "1" produces nothing.
						        if (jsonObject.optString("Code").equals("1")) {
							        // fastjson binds the "info" text to a JifenData instance,
							        // which is delivered as msg.obj with what 2 through
							        // obtainMessage.
							        JifenData data = JSONObject.parseObject(jsonObject.optString("info"), JifenData.class);
							        handler.sendMessage(handler.obtainMessage(2, data));
						        }
					        }
				        }
			        });
		}
	}

	/**
	 * 抢红包
	 */
	public void grabhongbao(String uid, String gid) {
		// Posts uid and gid using a local RequestParams, leaving the rparams field untouched.
		// Unparseable bodies and transport failures produce neither a message nor a Toast.
		if (netWork()) {
			utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("gid", gid);
			utils.send(HttpMethod.POST, HttpUrl.grab_hongbao, params,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        org.json.JSONObject jsonObject = null;
					        if (arg0.result != null) {
						        Log.d("grabhongbao", arg0.result);
								try {
									jsonObject = new org.json.JSONObject(arg0.result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
						        if (jsonObject == null)
						        	return;
						        if (jsonObject.optString("Code").equals("1")) {
							        // optJSONObject returns null when "info" is absent or not an
							        // object, so a what 3 message can carry a null obj.
							        handler.sendMessage(handler.obtainMessage(3, jsonObject.optJSONObject("info")));
						        }else{
						        	// Every non-1 code becomes what 4 with the server's "msg"
						        	// string as obj. The Toast is left to the handler.
						        	handler.sendMessage(handler.obtainMessage(4, jsonObject.optString("msg")));
						        }
					        }
				        }
			        });
		}
	}

	/**
	 * One callback instance serves every jifenRank request, and its messages carry no page index.
	 * Code "1" sends what 1 with a List of JifenRankData parsed from "info" by fastjson. Other
	 * codes send what 0 with the "msg" text. A null body, an unparseable body and a transport
	 * failure send nothing.
	 */
	private RequestCallBack<String> rankListener = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}
		
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			Log.d("jifenRank", arg0.result);
			org.json.JSONObject jsonObject = null;
			if (arg0.result != null) {
				try {
					jsonObject = new org.json.JSONObject(arg0.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject == null)
					return;
				if (jsonObject.optString("Code").equals("1")) {
					handler.sendMessage(handler.obtainMessage(1, JSON.parseArray(jsonObject.optString("info"), JifenRankData.class)));
				} else {
					handler.sendMessage(handler.obtainMessage(0, jsonObject.optString("msg")));
				}
			}
		}
	};

	/**
	 * Requests one page of the points ranking for gid, five entries per page. pageIndex is sent as
	 * its decimal string, so 3 becomes "3".
	 */
	public void jifenRank(String gid, int pageIndex) {
		// There is no connectivity check here. The existing HttpUtils is reused when an earlier
		// call in this class has created one.
		if (utils == null)
			utils = new HttpUtils();
		rparams = new RequestParams();
		rparams.addBodyParameter("gid", gid);
		rparams.addBodyParameter("page", String.valueOf(pageIndex));
		rparams.addBodyParameter("perpage", "5");
		utils.send(HttpMethod.POST, HttpUrl.jifenrank, rparams, rankListener);
	}

	/**
	 * Works like rankListener but binds "info" to a single JifenRecordData object rather than a
	 * list. It sends what 1 on success and what 0 with "msg" otherwise.
	 */
	private RequestCallBack<String> recordListener = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			Log.d(tag, arg0.result);
			org.json.JSONObject jsonObject = null;
			if (arg0.result != null) {
				try {
					jsonObject = new org.json.JSONObject(arg0.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject == null)
					return;
				if (jsonObject.optString("Code").equals("1")) {
					handler.sendMessage(handler.obtainMessage(1, JSON.parseObject(jsonObject.optString("info"), JifenRecordData.class)));
				} else {
					handler.sendMessage(handler.obtainMessage(0, jsonObject.optString("msg")));
				}
			}
		}
	};

	/**
	 * Requests page pageIndex of uid's points records, pageCount (20) per page, through
	 * recordListener. Like jifenRank it skips the network check.
	 */
	public void jifenRecord(String uid, int pageIndex) {
		if (utils == null)
			utils = new HttpUtils();
		rparams = new RequestParams();
		rparams.addBodyParameter("uid", uid);
		rparams.addBodyParameter("page", String.valueOf(pageIndex));
		rparams.addBodyParameter("perpage", pageCount);
		utils.send(HttpMethod.POST, HttpUrl.jifenrecord, rparams, recordListener);
	}

	/**
	 * @param page
	 */
	public void jiFenList(String page) {
		// Fetches a page of the points task list, forwarded under "integralList" with what 1. A
		// non-1 code sends what 100 with a Toast.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("page", page);
			// Logs the endpoint and the RequestParams toString for debugging only; the request
			// does not use this string.
			Log.d("HttpManager", HttpUrl.jifenList + "," + rparams.toString());
			utils.send(HttpMethod.POST, HttpUrl.jifenList, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        try {
							        org.json.JSONObject jsonObject = new org.json.JSONObject(arg0.result);
							        // org.json's getString throws when "Code" or "integralList" is
							        // missing. That lands in the catch, which sends what 100.
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("integralList", jsonObject
								                .getString("integralList"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 100;
								        handler.sendMessage(m);
								        alert("没有任务了");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
							        alert("获取积分列表失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * Posts an empty parameter set to HttpUrl.hongbao, the same endpoint hongbao() reads by GET,
	 * but only the "msg" text is forwarded: under "msg" with what 1. Non-1 codes and parse errors
	 * send what 100.
	 */
	public void getHongbao() {
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();
			utils.send(HttpMethod.POST, HttpUrl.hongbao, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        try {
							        org.json.JSONObject jsonObject = new org.json.JSONObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("msg", jsonObject
								                .getString("msg"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 100;
								        handler.sendMessage(m);
								        alert("没有任务了");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
							        m.what = 100;
							        handler.sendMessage(m);
							        alert("获取红包失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * @param page
	 * @param city
	 */
	public void activityList(String page, String city) {
		// Fetches a page of activities for city, with "activity" sent under what 1 on success.
		// Unlike orderList and jiFenList, a non-1 code or a parse error sends what 0 rather than
		// 100, with the same Toast in both cases.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("page", page);
			rparams.addBodyParameter("city", city);
			utils.send(HttpMethod.POST, HttpUrl.activityList, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");

							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("activity", jsonObject
								                .getString("activity"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("没有活动了");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
							        m.what = 0;
							        handler.sendMessage(m);
							        alert("没有活动了");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * @param taskId
	 */
	public void taskInfo(String taskId) {
		// Fetches one task by taskId and forwards "task" with what 1. A non-1 code or a parse
		// error sends what 0 with a Toast.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("taskId", taskId);

			utils.send(HttpMethod.POST, HttpUrl.taskInfo, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");

							        if (Code.equals("1")) {

								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("task", jsonObject
								                .getString("task"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
							        m.what = 0;
							        handler.sendMessage(m);
							        alert("获取失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 提交答案
	 * 
	 * @param userId
	 * @param answer
	 * @param questionId
	 * @param trues
	 */
	public void questionPost(String userId, String answer, String questionId,
	        String trues) {
		// Submits an answer. The questionId argument is posted under the key "taskId", as the line
		// below shows.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("answer", answer);
			rparams.addBodyParameter("taskId", questionId);
			rparams.addBodyParameter("trues", trues);
			// Builds a query-like string for the log only; the request itself carries rparams.
			Log.d("qiuqiu", HttpUrl.questionPost + "&userId=" + userId
			        + "&answer=" + answer + "&questionId=" + questionId
			        + "trues" + trues);

			utils.send(HttpMethod.POST, HttpUrl.questionPost, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        // When parseObject returns null, no message and no Toast are
							        // produced.
							        if (jsonObject != null) {
								        String Code = jsonObject
								                .getString("Code");
								        // Codes "1" and "0" both send what 2 with the whole raw
								        // response under "myAnswer", so the handler must read Code
								        // from that text itself. Any other code, or a parse error,
								        // sends what 100.
								        if (Code.equals("1")) {
									        Message m = new Message();
									        Bundle bun = new Bundle();
									        bun.putString("myAnswer",
									                arg0.result);
									        m.setData(bun);
									        m.what = 2;
									        handler.sendMessage(m);
								        } else if (Code.equals("0")) {
									        Message m = new Message();
									        Bundle bun = new Bundle();
									        bun.putString("myAnswer",
									                arg0.result);
									        m.setData(bun);
									        m.what = 2;
									        handler.sendMessage(m);
								        } else {
									        Message m = new Message();
									        m.what = 100;
									        handler.sendMessage(m);
									        alert("获取失败");
								        }
							        }

						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 100;
								       handler.sendMessage(m);
							        alert("获取失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 首页引导图
	 */
	public void guidePicture() {
		// Fetches the home guide images. Once a request is sent, success sends "picture" with what
		// 1, and every other path ends in what 0.
		if (netWork()) {
			utils = new HttpUtils();
			utils.send(HttpMethod.POST, HttpUrl.guidePicture,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        // This is the only onFailure in the class that also messages the
					        // handler, so a transport failure here is reported as what 0 as well
					        // as a Toast.
					        alert("获取失败");
					        Message m = new Message();
					        m.what = 0;
					        handler.sendMessage(m);
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("picture", jsonObject
								                .getString("picture"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);

							        alert("获取失败");
						        }
					        } else {
						        Message m = new Message();
							       m.what = 0;
							       handler.sendMessage(m);
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 修改昵称、电话、性别、生日
	 * 
	 * @param userId
	 * @param nickName
	 * @param NewuserTel
	 * @param gender
	 * @param birthday
	 */
	public void editUserInfo(String userId, String nickName,
	        String NewuserTel, String gender, String birthday) {
		// Posts nickname, new phone, gender and birthday together. Success sends what 1, and a
		// rejection or a parse error sends what 0 with a Toast. A null body or a transport failure
		// shows a Toast with different text and sends nothing.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("nickName", nickName);
			rparams.addBodyParameter("NewuserTel", NewuserTel);
			rparams.addBodyParameter("gender", gender);
			rparams.addBodyParameter("birthday", birthday);
			utils.send(HttpMethod.POST, HttpUrl.userEdit, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {

						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {

								        Message m = new Message();
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
									       m.what = 0;
									       handler.sendMessage(m);
								        alert("修改失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("修改失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * @param userId
	 */
	public void userInfo(String userId) {
		// Fetches the profile and forwards the raw "userInfo" JSON text with what 1. A non-1 code
		// or a parse error sends what 0.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("userId", userId);

			utils.send(HttpMethod.POST, HttpUrl.userInfo, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d("userInfo", arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {

								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("userInfo", jsonObject
								                .getString("userInfo"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("获取失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 活动详情
	 */
	public void activityInfo(String aid) {
		// Fetches one activity against HttpUrl.activityInfo. aid is posted under "taskId" and the
		// result forwarded under "task", the same keys taskInfo uses.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("taskId", aid);
			utils.send(HttpMethod.POST, HttpUrl.activityInfo, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {

								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("task", jsonObject
								                .getString("task"));
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("获取失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
								 
							        alert("获取失败");
						        }
					        } else {
						        alert("获取失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 删除订单
	 * 
	 * @param orderId
	 */
	public void orderDel(final String orderId, final String j) {

		// Deletes order orderId on the server. Both parameters are final so the anonymous callback
		// can capture j. A rejection or a parse error sends what 0 with a Toast.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("orderId", orderId);

			utils.send(HttpMethod.POST, HttpUrl.orderdel, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("删除失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bud = new Bundle();
								        // On success the Bundle's "orderId" entry holds j, not
								        // orderId, so the caller passes as j whatever value it
								        // needs echoed back.
								        bud.putString("orderId", j);
								        m.setData(bud);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
									       m.what = 0;
									       handler.sendMessage(m);
								        alert("删除失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("删除失败");
						        }
					        } else {
						        alert("删除失败");
					        }

				        }

			        });
		} else {
			noNet();
		}

	}

	/**
	 * 设置支付密码
	 * 
	 * @param userId
	 * @param payPwd
	 * @param rePwd
	 */

	public void setPayPwd(String userId, String payPwd, String rePwd) {
		// Posts the payment password and its confirmation unchanged, with no local comparison of
		// the two. Success sends what 1; a rejection or a parse error sends what 0.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("payPwd", payPwd);
			rparams.addBodyParameter("rePwd", rePwd);

			utils.send(HttpMethod.POST, HttpUrl.setPayPwd, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("设置失败");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");

							        if (Code.equals("1")) {
								        Message m = new Message();

								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("设置失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("设置失败");
						        }
					        } else {
						        alert("设置失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 用户协议
	 */
	public void xieYi() {
		// Fetches the user agreement text using the send overload without parameters. The text is
		// forwarded under "regist" with what 1; a non-1 code or a parse error sends what 0.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			utils.send(HttpMethod.POST, HttpUrl.userXieYi,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {

					        alert("获取用户协议失败");

				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");

							        if (Code.equals("1")) {
								        Message m = new Message();
								        Bundle bun = new Bundle();
								        bun.putString("regist", jsonObject
								                .getString("regist"));

								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("获取用户协议失败");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("获取用户协议失败");

						        }
					        } else {
						        alert("获取用户协议失败");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 忘记密码
	 * 
	 * @param userTel
	 * @param loginPwd
	 * @param identifyCode
	 */
	public void forgetPwd(String userTel, String loginPwd, String identifyCode) {

		// Resets the login password using a verification code. Success sends what 1; a rejection
		// or a parse error sends what 0. Every failure path shows the same Toast text.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("userTel", userTel);
			rparams.addBodyParameter("loginPwd", loginPwd);
			rparams.addBodyParameter("identifyCode", identifyCode);
			utils.send(HttpMethod.POST, HttpUrl.forgetPwd, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("重置密码失败！");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;

								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("重置密码失败！");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("重置密码失败！");
						        }
					        } else {
						        alert("重置密码失败！");
					        }

				        }

			        });
		} else {
			noNet();
		}

	}

	/**
	 * 重置支付密码
	 */
	public void resetPayPwd(String userId, String pwd, String pwd2, String identifyCode) {
		// No netWork() check precedes this request. The new-password keys are the lower-case
		// "newpwd" and "repwd", which differ from setPayPwd's "payPwd" and "rePwd".
		utils = new HttpUtils();
		rparams = new RequestParams();

		rparams.addBodyParameter("userId", userId);
		rparams.addBodyParameter("newpwd", pwd);
		rparams.addBodyParameter("repwd", pwd2);
		rparams.addBodyParameter("identifyCode", identifyCode);
		// Prints the user id to standard output on each call.
		System.out.println("--------------------");
		System.out.println(userId);
		System.out.println("--------------------");
		utils.send(HttpMethod.POST, HttpUrl.resetPayPwd, rparams,
		        new RequestCallBack<String>() {
			        @Override
			        public void onFailure(HttpException arg0, String arg1) {
				        alert("重置密码失败！");
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> arg0) {
				        Log.d("resetPayPwd", arg0.result);
				        if (arg0.result != null) {
					        JSONObject jsonObject;
					        try {
						        jsonObject = JSONObject.parseObject(arg0.result);
						        String Code = jsonObject.getString("Code");
						        if (Code.equals("1")) {
							        Message m = new Message();
							        m.what = 1;
							        handler.sendMessage(m);
						        } else {
							        Message m = new Message();
							        // A rejection sends what 2 carrying the server's "msg" as obj,
							        // as well as showing a Toast. Only a parse error maps to what
							        // 0 here.
							        m.what = 2;
							        m.obj = jsonObject.getString("msg");
							        handler.sendMessage(m);
							        alert("重置密码失败！");
						        }
					        } catch (Exception e) {
						        Message m = new Message();
							       m.what = 0;
							       handler.sendMessage(m);
						        alert("重置密码失败！");
					        }
				        } else {
					        alert("重置密码失败！");
				        }

			        }

		        });
	}

	/**
	 * 常用城市传值
	 * 
	 * @param cityName
	 * @param userId
	 */
	public void choiceCity(String cityName, String userId) {
		// Saves cityName as a frequently used city for userId. Success sends what 1; a rejection
		// or a parse error sends what 0 with a Toast.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();

			rparams.addBodyParameter("cityName", cityName);
			rparams.addBodyParameter("userId", userId);

			utils.send(HttpMethod.POST, HttpUrl.oftenCity, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("选择城市失败！");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Message m = new Message();
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("选择城市失败！");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("选择城市失败！");
						        }
					        } else {
						        alert("选择城市失败！");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 常用城市
	 * 
	 * @param userId
	 */
	public void showCity(String userId) {
		// Reads the user's frequently used city and forwards "cityName" with what 1. A non-1 code
		// or a parse error sends what 0.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();
			rparams.addBodyParameter("userId", userId);
			utils.send(HttpMethod.POST, HttpUrl.showCity, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("常用城市显示失败！");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {

					        Log.d(tag, arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Bundle bun = new Bundle();
								        bun.putString("cityName", jsonObject
								                .getString("cityName"));
								        Message m = new Message();
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);

							        } else {
								        Message m = new Message();
								        m.what = 0;
								        handler.sendMessage(m);
								        alert("常用城市显示失败！");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("常用城市显示失败！");
						        }
					        } else {
						        alert("常用城市显示失败！");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 获取积分列表
	 * 
	 * @param userId
	 * @param p
	 */
	public void Score(String userId, String p) {
		// Fetches page p of the user's score history. Here the page key is the single letter "p"
		// rather than the "page" used by other list calls. Success forwards "scoreList" with what
		// 1; otherwise what 0 is sent.
		if (netWork()) {
			utils = new HttpUtils();
			rparams = new RequestParams();
			rparams.addBodyParameter("userId", userId);
			rparams.addBodyParameter("p", p);

			utils.send(HttpMethod.POST, HttpUrl.score, rparams,
			        new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
					        alert("获取列表失败！");
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> arg0) {
					        Log.d("scoreList", arg0.result);
					        if (arg0.result != null) {
						        JSONObject jsonObject;
						        try {
							        jsonObject = JSONObject.parseObject(arg0.result);
							        String Code = jsonObject.getString("Code");
							        if (Code.equals("1")) {
								        Bundle bun = new Bundle();
								        bun.putString("scoreList", jsonObject
								                .getString("scoreList"));
								        Message m = new Message();
								        m.setData(bun);
								        m.what = 1;
								        handler.sendMessage(m);
							        } else {
								        Message m = new Message();
									       m.what = 0;
									       handler.sendMessage(m);
								        alert("获取列表失败！");
							        }
						        } catch (Exception e) {
							        Message m = new Message();
								       m.what = 0;
								       handler.sendMessage(m);
							        alert("获取列表失败！");
						        }
					        } else {
						        alert("获取列表失败！");
					        }

				        }

			        });
		} else {
			noNet();
		}
	}

	/**
	 * 版本检测
	 * 
	 * @param context
	 */
	public void checkNewVersion(Context context) {
		// Starts at 1 so that, if the package lookup throws, the request still goes out with code
		// "1".
		int versionCode = 1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No connectivity check here. Posts type "0" and the installed versionCode as a string, so
		// versionCode 12 is sent as "12".
		utils = new HttpUtils();
		rparams = new RequestParams();
		rparams.addBodyParameter("type", "0");
		rparams.addBodyParameter("code", String.valueOf(versionCode));

		utils.send(HttpMethod.POST, HttpUrl.checkNewVersion, rparams,
		        new RequestCallBack<String>() {
			        @Override
			        public void onFailure(HttpException arg0, String arg1) {
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> arg0) {
				        Log.d("checkNewVersion", arg0.result);
				        if (arg0.result != null) {
					        org.json.JSONObject jsonObject;
					        try {
								jsonObject = new org.json.JSONObject(arg0.result);
								String Code = jsonObject.getString("Code");
								if (Code.equals("1")) {

								        Message m = new Message();
								        // On Code "1", obj is the org.json "info" object and what
								        // is 2. getJSONObject throws if "info" is missing or not
								        // an object, and the catch turns that into what 0.
								        m.obj = jsonObject.getJSONObject("info");
								        m.what = 2;
								        handler.sendMessage(m);
								        System.out.println("checkNewVersion: 2");
								      
							        } else {
								        Message m = new Message();
									       m.what = 0;
									       handler.sendMessage(m);
							        }
					        } catch (Exception e) {
								e.printStackTrace();
								Message m = new Message();
							       m.what = 0;
							       handler.sendMessage(m);
							}
					        
				        }
			        }

		        });
	}

	/**
	 * Returns false only when ConnectivityManager reports no active network, and shows its own
	 * long Toast in that case. Callers that then call noNet() add a second, short Toast.
	 * NetworkInfo.isConnected() is not consulted, so any reported active network counts as
	 * available.
	 */
	private boolean netWork() {
		boolean b = true;

		ConnectivityManager connManager = (ConnectivityManager) this.ctx
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			Toast.makeText(this.ctx, "无网络连接！", Toast.LENGTH_LONG).show();
			b = false;
		}
		return b;
	}

	/**
	 * Shows the state text as a short Toast. It performs no connectivity check of its own.
	 */
	public void noNet() {
		Toast.makeText(this.ctx, this.state, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Short Toast on ctx, which the callbacks use for all of their user-facing error text.
	 */
	public void alert(String s) {
		Toast.makeText(this.ctx, s, Toast.LENGTH_SHORT).show();
	}
}
