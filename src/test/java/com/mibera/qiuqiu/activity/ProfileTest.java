package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;
import com.lidroid.xutils.HttpUtils;
import com.mibera.qiuqiu.view.CircleImageViewNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends MyTab {

	@Test
	public void editProfileSavesOnBackendAndMyShowsNewName() throws Exception {
		JSONObject u = login("13900060001", "123456", 0);
		openMy();
		// The name comes from the backend, so the test waits until My shows it before opening the
		// edit screen.
		waitFor(() -> "用户0001".equals(myText(R.id.name)));
		Intent edit = clickMy(R.id.update_details);
		UpdateActivity a = run(UpdateActivity.class, edit);
		assertEquals("用户0001", text(a, R.id.update_name));
		assertEquals("13900060001", text(a, R.id.update_phone));
		assertTrue(((RadioButton) a.findViewById(R.id.b1)).isChecked());
		a.findViewById(R.id.save).performClick();
		// No birthday has been set yet, so save is refused locally.
		assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.rel_update).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 2 is March, shown as 1991-03-09.
		date.updateDate(1991, 2, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive click posted to the main looper before the date field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-03-09", text(a, R.id.update_date));
		((RadioButton) a.findViewById(R.id.b3)).setChecked(true);
		// b3 was checked just above and is saved as the gender checked on the next line.
		fill(a, R.id.save, R.id.update_name, "小球");
		waitFor(a::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The screen returns RESULT_OK. Feeding that result back to the tab is what makes My
		// reload and show the new name.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("小球 女 1991-03-09", u.getString("nickName") + " " + u.getString("gender") + " " + u.getString("birthday"));
		shadowOf(tab).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> "小球".equals(myText(R.id.name)));

		// b2 and b1 map to the two remaining genders. The saved birthday now fills the form, so
		// save goes through without retyping anything.
		int[] radios = { R.id.b2, R.id.b1 };
		String[] genders = { "男", "保密" };
		for (int i = 0; i < radios.length; i++) {
			a = run(UpdateActivity.class, clickMy(R.id.update_details));
			((RadioButton) a.findViewById(radios[i])).setChecked(true);
			a.findViewById(R.id.save).performClick();
			waitFor(a::isFinishing);
			assertEquals(genders[i], u.getString("gender"));
		}
	}

	@Test
	public void headPictureFromGalleryOrCameraIsCroppedShownAndUploaded() throws Exception {
		JSONObject u = login("13900060003", "123456", 0);
		// Registers MediaProvider under the media store authority before My is opened.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		openMy();
		my(R.id.touxiang_img).performClick();
		// The avatar click opens a popup with a gallery item and a camera item.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery's content Uri is handed straight to the crop intent as its data.
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(tab).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		my(R.id.touxiang_img).performClick();
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent shot = shadowOf(tab).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera returns no data. The crop then works on thl_headimg.jpg on external storage.
		shadowOf(tab).receiveResult(shot, Activity.RESULT_OK, null);
		crop = shadowOf(tab).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "thl_headimg.jpg")), crop.getData());

		// Writes a 16 by 16 JPEG at quality 90 to the EXTRA_OUTPUT the crop asked for, in place of
		// a crop app.
		FileOutputStream file = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(((android.widget.ImageView) my(R.id.touxiang_img)).getDrawable() instanceof BitmapDrawable);
		waitFor(() -> u.getString("headPicture").startsWith("upload/head"));
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileReplyAfterTheAppClosedIsDropped() throws Exception {
		login("13900060004", "123456", 0);
		// The tab is built without opening My, so no profile request is made yet.
		ActivityController<TabActivity> app = Robolectric.buildActivity(TabActivity.class).setup();
		synchronized (server) { // the profile's reply waits till the app is closed
			((RadioButton) app.get().findViewById(R.id.btn_my)).setChecked(true);
			// Selecting My sends the profile request, and the activity is destroyed while its
			// reply is held back.
			app.pause().stop().destroy();
		}
		// Releasing the lock lets the held reply through. The test passes once HttpUtils reports
		// no request waiting.
		waitFor(() -> HttpUtils.unanswered() == 0);
	}

	@Test
	public void headImageKeepsTheLatestUrlAndABoundedCache() throws Exception {
		login("13900060005", "123456", 0);
		openMy();
		waitFor(() -> "用户0005".equals(myText(R.id.name))); // My has asked for the user's own picture
		CircleImageViewNew head = (CircleImageViewNew) my(R.id.touxiang_img);
		String latest = server.baseUrl() + "files/pic/latest.png", older = server.baseUrl() + "files/pic/older.png";
		head.setImageUrl(latest);
		waitFor(() -> shows(head, latest));
		synchronized (server) { // the older picture arrives after the latest is shown
			head.setImageUrl(older);
			head.setImageUrl(latest);
		}
		// Set on the main thread in onPostExecute, so the test knows the older download has
		// finished.
		AtomicBoolean olderDone = new AtomicBoolean();
		// the downloads run one at a time, so this task ends after the older picture's
		new AsyncTask<Void, Void, Void>() {
			@Override protected Void doInBackground(Void... v) { return null; }
			@Override protected void onPostExecute(Void v) { olderDone.set(true); }
		}.execute();
		waitFor(olderDone::get);
		// The older picture is cached but not shown, because latest was requested after it.
		assertTrue(CircleImageViewNew.imageCache.containsKey(older));
		assertTrue(shows(head, latest));
		// Twenty-one new URLs, many0 to many20, after latest and older. The cache ends at exactly
		// 20 entries, so older ones are evicted.
		for (int i = 0; i <= 20; i++) {
			head.setImageUrl(server.baseUrl() + "files/pic/many" + i + ".png");
		}
		waitFor(() -> shows(head, server.baseUrl() + "files/pic/many20.png"));
		assertEquals(20, CircleImageViewNew.imageCache.size());
	}

	private static boolean shows(CircleImageViewNew head, String url) {
		// True only when the head's drawable holds the very Bitmap object cached for the URL,
		// compared by reference.
		Bitmap b = CircleImageViewNew.imageCache.get(url);
		return b != null && head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == b;
	}

	/** The phone's media store, which Robolectric lacks; Android hands it a camera's file:// output to scan. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		/**
		 * onCreate returns true so the provider counts as started; the other operations do
		 * nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
