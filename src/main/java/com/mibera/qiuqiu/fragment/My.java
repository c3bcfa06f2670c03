/*
 * Builds the personal-center screen from the static UserControl state: it shows or hides the
 * login, profile and logout rows, routes taps to other screens, and changes the avatar through a
 * camera or gallery pick, a system crop and an upload. onCreateView injects the annotated views
 * and builds the avatar popup and both image files before any click can use them. Results come
 * back through onActivityResult by request code: 1 gallery, 2 camera, 3 crop, 4 return from the
 * login or profile screens. Case 1 of the Handler given to HttpManager reads a "userInfo" JSON
 * string, stores it in "qiuqiuUserInfo" and copies its fields into UserControl.userInfo; logout
 * clears both.
 */
package com.mibera.qiuqiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibera.qiuqiu.activity.AboutUs;
import com.mibera.qiuqiu.activity.HelpActivity;
import com.mibera.qiuqiu.activity.JifenMXActivity;
import com.mibera.qiuqiu.activity.LoginActivity;
import com.mibera.qiuqiu.activity.MyOrderActivity;
import com.mibera.qiuqiu.activity.PayPassword;
import com.mibera.qiuqiu.activity.ResetPayPwdActivity;
import com.mibera.qiuqiu.activity.SetTingActivity;
import com.mibera.qiuqiu.activity.UpdateActivity;
import com.mibera.qiuqiu.activity.WithIntegralActivity;
import com.mibera.qiuqiu.dialog.CallPhoneDialog;
import com.mibera.qiuqiu.utils.HttpManager;
import com.mibera.qiuqiu.utils.HttpUrl;
import com.mibera.qiuqiu.utils.ToastUtil;
import com.mibera.qiuqiu.utils.UserControl;
import com.mibera.qiuqiu.utils.UserInfo;
import com.mibera.qiuqiu.utils.Utils;
import com.mibera.qiuqiu.view.CircleImageViewNew;
import com.mibera.qiuqiu.view.ConfirmDialog;
import com.mibera.qiuqiu.view.ZkActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class My extends Fragment {

	@ViewInject(value = R.id.actionbar)
	private ZkActionBar actionBar;
	@ViewInject(value = R.id.login)
	private RelativeLayout login;
	@ViewInject(value = R.id.exit)
	private RelativeLayout exit;
	
	@ViewInject(value = R.id.balance)
	private TextView balance;
	@ViewInject(value = R.id.invite_code)
	private TextView inviteCodeTv;
	@ViewInject(value = R.id.touxiang_img)
	private CircleImageViewNew head_img;
	@ViewInject(value = R.id.update)
	private LinearLayout update;
	@ViewInject(value = R.id.name)
	private TextView name;

	private String tel="10000000000";
	private View view;
	private HttpManager manager;

	private LinearLayout ll_popup;
	Dialog dialog;
	SharedPreferences share;
	private Boolean ischeck = true;
	private PopupWindow pop = null;
	private Bitmap bitmap = null;
	int log = 0;

	/**
	 * Camera output target; request 2 passes this file to the crop as its source.
	 */
	File mOutputFile;
	/**
	 * Crop output; request 3 decodes it for the avatar, and uploadPicture sends it as headPic.
	 */
	File mDestFile;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, null);
		// Injection fills the @ViewInject fields and wires doClick; without it initActionbar would
		// use a null actionBar.
		ViewUtils.inject(this, view);
		initActionbar();
		// handler is a field initializer, so it already exists when the manager receives it here.
		manager = new HttpManager(getActivity(), handler);
		// Builds pop and ll_popup, which the touxiang_img click uses.
		updateheadimg();

		// Both files use fixed names in the external storage root, so every photo and crop reuses
		// the same paths.
		mOutputFile = new File(Environment.getExternalStorageDirectory()
				+ "/thl_headimg.jpg");
		mDestFile = new File(Environment.getExternalStorageDirectory()
				+ "/thl_headimgtemp.jpg");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// isLogin is tested first, so a logged-out state with a null userInfo stops before getId
		// is called.
		if (UserControl.isLogin&&UserControl.userInfo.getId()!=null) {
			if(UserControl.inviteCode!=null){
				inviteCodeTv.setText(UserControl.inviteCode);
			}
			update.setVisibility(View.VISIBLE);
			// Requests the user's details by id; handler case 1 applies a returned userInfo JSON.
			manager.userInfo(UserControl.userInfo.getId());
			login.setVisibility(View.GONE);
			exit.setVisibility(View.VISIBLE);
		} else {
			login.setVisibility(View.VISIBLE);
			update.setVisibility(View.GONE);
			exit.setVisibility(View.GONE);
			ToastUtil.showToast(getActivity(), "未登录");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	private void initActionbar() {
		actionBar.setTitle("个人中心");
	}

	/**
	 * Only the ids listed here reach doClick, so a new case also needs its id added to this list.
	 */
	@OnClick(value = { R.id.touxiang_img,R.id.login, R.id.img, R.id.update_details, R.id.invite, R.id.jifen,
			R.id.jifenmx, R.id.dingdan, R.id.pay_password,
			R.id.reset_pay_password, R.id.help, R.id.guanyu, R.id.kefu,
			R.id.exit })
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Request code 4 makes onActivityResult refresh the login-dependent rows when the
			// login screen returns.
			startActivityForResult(intent, 4);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.touxiang_img:
			// The slide-in animation starts on the popup's inner layout, then the popup opens at
			// the bottom of the fragment view.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.activity_translate_in));
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.img:
			Intent intent2 = new Intent(getActivity(), UpdateActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.update_details:// 更新资料
			Intent intent3 = new Intent(getActivity(), UpdateActivity.class);
			startActivityForResult(intent3, 4);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
			//分享
		case R.id.invite:
			// savePic must run first, because showShare points the share image at the PNG file
			// that savePic writes.
			savePic(getActivity());
			showShare();
			break;
		case R.id.jifen:// 提现
			// Login-gated entries fall back to LoginActivity with request 4, so a login made there
			// refreshes this page on return.
			if (UserControl.isLogin) {
				Intent intent4 = new Intent(getActivity(),
						WithIntegralActivity.class);
				startActivityForResult(intent4, 4);
			} else {
				Intent intent5 = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent5, 4);
			}
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.jifenmx:
			// Both branches use startActivity, so coming back does not trigger the case 4 refresh,
			// and this case overrides no transition.
			if(UserControl.isLogin){
				Intent ji = new Intent(getActivity(), JifenMXActivity.class);
				startActivity(ji);
			}else{
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			}
			
			break;
		case R.id.dingdan:
			if (UserControl.isLogin) {
				Intent intent6 = new Intent(getActivity(),
						MyOrderActivity.class);
				startActivity(intent6);
			} else {
				Intent intent7 = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent7, 4);
			}
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.pay_password:
			if (UserControl.isLogin) {
				Intent intent8 = new Intent(getActivity(), PayPassword.class);
				startActivity(intent8);
			} else {
				Intent intent9 = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent9, 4);
			}
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.reset_pay_password:
			if (UserControl.isLogin) {
				Intent intent10 = new Intent(getActivity(),
						ResetPayPwdActivity.class);
				startActivity(intent10);
			} else {
				Intent intent11 = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent11, 4);
			}
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.help:
			Intent intent12 = new Intent(getActivity(), HelpActivity.class);
			startActivity(intent12);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.guanyu:
			Intent intent13 = new Intent(getActivity(), AboutUs.class);
			startActivity(intent13);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.kefu:
			// A new dialog is built and shown on every tap; this local variable hides the dialog
			// field.
			CallPhoneDialog dialog = new CallPhoneDialog(getActivity());
			dialog.showDialog();
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.suo_xiao_08);
			break;
		case R.id.exit:
			ConfirmDialog logoutDialog = new ConfirmDialog(getActivity(),
					"亲~确定要离开吗") {
				@Override
				public void doCancle() {
					super.doCancle();
					dismiss();
				}

				@Override
				public void doOk() {
					super.doOk();

					// The static login state is reset before the rows switch back to logged-out;
					// the handler's null check on userInfo depends on this reset.
					UserControl.isLogin = false;
					UserControl.userInfo = null;
					login.setVisibility(View.VISIBLE);
					update.setVisibility(View.GONE);
					exit.setVisibility(View.GONE);
					// 清空信息
					SharedPreferences mySharedPreferences = getActivity()
							.getSharedPreferences("qiuqiuUserInfo",
									getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					// clear removes every key in qiuqiuUserInfo, including the info and userId
					// strings written by the handler.
					editor.clear();
					editor.commit();
					dismiss();
				}

			};

			logoutDialog.show();
			break;

		}
	}
	//  更改头像事件
	public void updateheadimg() {
		// A new popup is built on each call; the background and the cancel button only close it,
		// and the other two buttons start the image flows.
		pop = new PopupWindow(getActivity());

		// 设置项是可以在dialog中选择的layout文件

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On PopupWindow a background drawable is needed for outside taps and the back key to
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 设置popwindow的layout文件
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		parent.setOnClickListener(new View.OnClickListener() { // 点击空白处关闭

					@Override
					public void onClick(View v) {
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});
		bt1.setOnClickListener(new View.OnClickListener() { // 监听按钮相机

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The camera writes the photo to mOutputFile instead of returning it in
						// the intent, which is why request 2 reads that file.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mOutputFile));
						startActivityForResult(intent, 2);
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});

		bt2.setOnClickListener(new View.OnClickListener() { // 监听按钮从相册上传
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						// Request 1 receives the picked image's content uri in data.getData(), and
						// case 1 passes it to the crop.
						startActivityForResult(intent, 1);
						getActivity().overridePendingTransition(
								R.anim.activity_translate_in,
								R.anim.activity_translate_out);
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});
		bt3.setOnClickListener(new View.OnClickListener() { // 监听按钮取消
					@Override
					public void onClick(View v) {
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				});

	}

	
//	给别人分享
	private void showShare() {
		 // The same invite text is used as the title, the body and the comment.
		 String shareText = "我的邀请码是："+UserControl.inviteCode;

		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(shareText);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://203.0.113.12/");
		// text是分享文本
		oks.setText(shareText);
		// Must match the path that savePic writes.
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/qiuqiuAppPicture.png";
		// imagePath是图片的本地路径
		oks.setImagePath(filepath);
		oks.setUrl("http://203.0.113.12/");
		// comment是我对这条分享的评论
		oks.setComment(shareText);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://203.0.113.12/");
		oks.show(getActivity());
	}

	/**
	 * Static and driven by the given Context, so it needs no fragment state; the PNG is written
	 * only when absent, so a changed R.drawable.apppicture never replaces an existing file.
	 */
	public static void savePic(Context c) {
		// 文件不存在时才写入
		File qiuqiuLogoFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/qiuqiuAppPicture.png");
		if (!qiuqiuLogoFile.exists()) {
			try {
				// 把apk中的资源文件转为二进制
				Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),
						R.drawable.apppicture);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The quality value is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);// 将图片压缩到流中
				byte[] bytes = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(qiuqiuLogoFile);
				fos.write(bytes);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The raw JSON is kept as text so the same string can be saved to preferences
				// unchanged.
				String userInfo = msg.getData().getString("userInfo");
				UserInfo info = JSONObject.parseObject(userInfo,
						UserInfo.class);
				// Nothing is saved or shown when parsing yields null, when the fragment has left its
				// activity, or when the user logged out before the reply arrived.
				if (info != null && getActivity() != null && UserControl.userInfo != null) {
					// 保存用户信息
					SharedPreferences userInfoPreferences = getActivity()
							.getSharedPreferences("qiuqiuUserInfo",
									getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor = userInfoPreferences.edit();
					// "info" holds the whole JSON and "userId" the parsed id; logout's clear
					// removes both.
					editor.putString("info", userInfo);
					editor.putString("userId", info.getId());
					editor.commit();
					// Fields are copied into UserControl.userInfo.
					UserControl.userInfo.setGender(info.getGender());
					UserControl.userInfo.setBirthday(info.getBirthday());
				
					if (info.getHeadPicture() != null) {
						UserControl.userInfo.setHeadPicture(info
								.getHeadPicture());
						// head_img changes only when the reply carries a picture; otherwise the
						// current avatar stays.
						head_img.setImageUrl(UserControl.userInfo.getHeadPicture());
					}
					if (!(info.getBalance() + "").equals("")) {
						UserControl.userInfo.setBalance(info
								.getBalance());
						// The balance is shown with the 分 suffix; for example, 120 becomes "120分".
						balance.setText(info.getBalance() + "分");
					}
					if (info.getGender() != null) {
						UserControl.userInfo.setGender(info
								.getGender());
					}
					if (info.getNickName() != null) {
						UserControl.userInfo.setNickName(info.getNickName());
						name.setText(info.getNickName());
					}
					if (info.getState() != null) {
						UserControl.userInfo.setState(info
								.getState());
						// A state of "0" opens the dialog_sf prompt: its yes button opens
						// SetTingActivity, and its no button only closes it.
						if (info.getState().equals("0")) {

							if (getActivity() != null) {
								View contentView = LayoutInflater
										.from(getActivity()).inflate(
												R.layout.dialog_sf, null);
								// The dialog is kept in the field so both click listeners can
								// reach it; each reply with state "0" replaces it.
								dialog = new Dialog(getActivity(),
										R.style.alert_dialog);
								dialog.setContentView(contentView);
								dialog.show();

								TextView yes = (TextView) contentView
										.findViewById(R.id.yes);
								TextView no = (TextView) contentView
										.findViewById(R.id.no);

								yes.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// isShowing guards against dismissing a dialog that has
										// already closed.
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										Intent intent = new Intent(
												getActivity(),
												SetTingActivity.class);
										getActivity().startActivity(intent);
									}
								});

								no.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								});
							}

						}
					}
					// phoneTel is only stored in UserControl, not shown on this screen.
					if(info.getPhoneTel()!=null){
						UserControl.userInfo.setPhoneTel(info.getPhoneTel());
					}

				}

				break;
			}

		}
	};

	/**
	 * 由uri得到图片的真实文件路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				// An empty cursor or a missing DATA column leaves data null, and the cursor is
				// closed in either case.
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult:" + requestCode + "," + resultCode);

		// Requests 1 and 2 each launch the crop as request 3, request 3 consumes mDestFile, and
		// request 4 refreshes the logged-in view.
		switch (requestCode) {
		case 1:
			// A cancelled pick normally returns no data, and this null check is the only cancel
			// handling for request 1.
			if (data != null) {
				Uri uri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");

				// 设置裁剪
				intent.putExtra("crop", "true");
				// 裁剪宽高比例
				intent.putExtra("aspectX", 1);// aspectX y 是宽高的比例
				intent.putExtra("aspectY", 1);
				// 裁剪输出大小
				// For a density of 2.0 a dp-to-px conversion gives 64 × 2 = 128 px, used for both
				// sides of the square crop.
				int od = Utils.dip2px(getActivity(), 64); // dp=>px

				intent.putExtra("outputX", od);// outputX y为图片的宽高
				intent.putExtra("outputY", od);

				// return-data asks for the crop in the result intent while EXTRA_OUTPUT also names
				// mDestFile; case 3 reads only the file.
				intent.putExtra("return-data", true);

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mDestFile));

				startActivityForResult(intent, 3); // 剪切完成
			}
			break;
		case 2:// 相机
			// Returning here skips the super.onActivityResult call at the end, as does the early
			// return in case 3.
			if (resultCode == Activity.RESULT_CANCELED) { // 取消拍照
				return;
			}
			Intent intent2 = new Intent("com.android.camera.action.CROP");
			// The crop reads the photo from mOutputFile, where the camera intent was told to write
			// it.
			intent2.setDataAndType(Uri.fromFile(mOutputFile), "image/*");
			// 设置裁剪
			intent2.putExtra("crop", "true");
			// 裁剪宽高比例
			intent2.putExtra("aspectX", 1);// aspectX y 是宽高的比例
			intent2.putExtra("aspectY", 1);
			// 裁剪输出大小
			int xdd = Utils.dip2px(getActivity(), 64); // dp=>px

			intent2.putExtra("outputX", xdd);// outputX y为图片的宽高
			intent2.putExtra("outputY", xdd);

			intent2.putExtra("return-data", true);

			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mDestFile));

			startActivityForResult(intent2, 3); // 剪切完成
			break;
		// 裁剪完成
		case 3:
			if (resultCode == Activity.RESULT_CANCELED) { // 取消裁剪
				return;
			}
			// If the crop left no file, nothing is shown or uploaded.
			if (mDestFile.exists()) {
				Bitmap photoBmp = BitmapFactory.decodeFile(mDestFile.getPath());
				head_img.setImageBitmap(photoBmp);
				uploadPicture();

			}
			break;
		// 登录或修改资料后返回
		case 4:
			// Unlike onActivityCreated there is no logged-out branch, so a return without a login
			// leaves the rows as they were.
			if (UserControl.isLogin&&UserControl.userInfo.getId()!=null) {
				if(UserControl.inviteCode!=null){
					inviteCodeTv.setText(UserControl.inviteCode);
				}
				update.setVisibility(View.VISIBLE);
				manager.userInfo(UserControl.userInfo.getId());
				login.setVisibility(View.GONE);
				exit.setVisibility(View.VISIBLE);
			} 
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 调用系统图片剪切，截取图片的一块
	 */
	public void startPhotoZoom(Uri uri) {
		// Uses the same request code 3 as the other crops, but with a fixed 150 × 150 output and
		// no EXTRA_OUTPUT file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪切图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 
	 * 修改头像图片,并且保存头像到服务器
	 */
	private void setPicToView(Intent picdata) {
		// The cropped bitmap arrives under the "data" extra when return-data was set, but
		// uploadPicture sends mDestFile, not this bitmap.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");

			Drawable drawable = new BitmapDrawable(bitmap);
			head_img.setImageDrawable(drawable);
			uploadPicture();
		}
	}

	public void uploadPicture() {
		// A new client is made for each upload; putting a File in the params makes the request a
		// multipart form.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// A missing mDestFile throws FileNotFoundException here, which also skips the userId
			// step; the exception is only printed, and the post is still sent without either
			// field.
			params.put("headPic", mDestFile);
			if (UserControl.userInfo.getId() != null) {
				params.put("userId", UserControl.userInfo.getId());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		client.post(HttpUrl.headPicture, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						Log.d("qiuqiu", str);
						try {
							com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
									.parseObject(str);

							if (str != null) {
								// Code "1" shows the success toast and any other value the failure
								// toast; a parse error or a missing Code reaches the catch, which
								// shows the same failure toast.
								if (json.getString("Code").equals("1")) {
									ToastUtil.showToast(getActivity(), "修改成功！");
								} else {
									ToastUtil.showToast(getActivity(), "修改失败！");
								}
							}
						} catch (Exception e) {
							ToastUtil.showToast(getActivity(), "修改失败！");
						}
					}

					// Network and HTTP errors are ignored, and no toast is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});

	}

}
