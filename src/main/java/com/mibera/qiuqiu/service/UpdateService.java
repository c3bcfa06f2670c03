/*
 * Downloads an APK from the url extra into the external Download folder, shows progress in a
 * notification, then launches the package installer. onStartCommand reads the url and filename
 * extras, registers a receiver for the cancel broadcast, builds the notification, creates
 * MyHandler on the current looper and starts DownloadThread. The worker thread only reports back
 * through messages: 3 to redraw progress, 2 with the finished file, and 4 with a failure or cancel
 * text. The handler turns these into notification updates, the installer launch and stopSelf. The
 * cancel action in the notification sends a broadcast that sets cancelUpdate, and the download
 * loop checks that flag.
 */
package com.mibera.qiuqiu.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.activity.TabActivity;
import com.mibera.qiuqiu.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class UpdateService extends Service {
	private String url;
	/**
	 * Volatile because the receiver writes it on the main thread while the download thread reads
	 * it in its loop.
	 */
	private volatile boolean cancelUpdate = false;
	private String fileName;
	private DownloadThread downloadThread;
	private File tempFile = null;
	/**
	 * The last percent reported; the worker writes it, case 3 draws it, and case 2 resets it to 0.
	 */
	private int download_percent = 0;
	/**
	 * One fixed id, so each notify replaces the same notification and cancel removes it.
	 */
	private int notificationId = 1232;
	private NotificationCompat.Builder notifyBuilder;
	private MyHandler myHandler;
	private NotificationManager notificationManager;
	private Intent contentIntent;
	/**
	 * The notification's cancel button broadcasts this action, and only this action sets
	 * cancelUpdate.
	 */
	public static final String ACTION = "com.gamersky.broadcase.download.stop.update";
	private PendingIntent cancelPendingIntent;
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("downloadReceiver", intent.getAction());
			if (intent.getAction().equals(ACTION))
				cancelUpdate = true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		url = intent.getStringExtra("url");
		fileName = intent.getStringExtra("filename");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		registerReceiver(downloadReceiver, intentFilter);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent i = new Intent();
		i.setAction(ACTION);
		cancelPendingIntent = PendingIntent
				.getBroadcast(UpdateService.this, 0, i, 0);
		// Tapping the notification opens TabActivity with index 3 in a new task.
		contentIntent = new Intent(UpdateService.this, TabActivity.class);
		contentIntent.putExtra("index", 3);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentPendingIntent = PendingIntent.getActivity(
				UpdateService.this, 0, contentIntent, 0);
		notifyBuilder = new NotificationCompat.Builder(UpdateService.this)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText("准备开始下载").setProgress(100, 100, true)
				.setContentInfo("0%")
				.addAction(R.drawable.ic_action_cancel, "取消", cancelPendingIntent)
				.setContentIntent(contentPendingIntent).setOngoing(false);
		notificationManager.notify(notificationId, notifyBuilder.build());
		// onStartCommand runs on the main thread, so this handler updates notifications and starts
		// activities there, never on the worker.
		myHandler = new MyHandler(Looper.myLooper(), UpdateService.this);
		downloadThread = new DownloadThread();
		// The first what 3 changes the indeterminate bar to a determinate 0% before any bytes
		// arrive, because the handler reads download_percent rather than msg.obj.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
		downFile();
		// 被系统杀掉后不再以空 intent 重启：没有下载地址就无事可做
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removes any progress notification still showing and the cancel receiver when the service
		// ends.
		notificationManager.cancel(notificationId);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	private void downFile() {
		downloadThread.start();
	}

	/** 安装下载后的apk文件 */
	private void install(File file, Context context) {
		// Opens the file with the APK MIME type; NEW_TASK is required because the context here is
		// a service, not an activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				URL mUrl = new URL(url);
				System.out.println("update url:" + url);
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();
				if (is != null) {
					File rootFile = new File(
							Environment.getExternalStorageDirectory(),
							"/Download/");
					if (!rootFile.exists()) {
						if (!rootFile.isDirectory())
							rootFile.mkdir();
					}
					tempFile = new File(rootFile.getPath() + "/" + fileName
							+ ".apk");
					System.out.println("temFile:" + tempFile.getPath());
					// Any earlier download with the same name is replaced.
					if (tempFile.exists()) {
						tempFile.delete();
						tempFile.createNewFile();
					}
					BufferedInputStream bis = new BufferedInputStream(is);
					FileOutputStream fos = new FileOutputStream(tempFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					byte[] buffer = new byte[1024];
					int len;
					long total = 0;
					// The loop stops at end of stream or when cancel is set; the flag is checked
					// after each read, so the chunk just read is dropped.
					while ((len = bis.read(buffer)) != -1 && !cancelUpdate) {
						bos.write(buffer, 0, len);
						total += len;
						// Example: with a length of 2,000,000 and a total of 1,024,000, percent is
						// (int) 51.2 = 51.
						int percent = (int) (((double) total / length) * 100);
						// A message goes out only when the percent rises by at least one point,
						// which gives about 100 updates instead of one per 1024-byte chunk.
						if (percent - download_percent >= 1) {
							download_percent = percent;
							Message message = myHandler.obtainMessage(3,
									percent);
							myHandler.sendMessage(message);
						}
					}
					bos.flush();
					bos.close();
					fos.flush();
					fos.close();
					is.close();
					bis.close();
				}
				// After the loop, the flag decides the outcome: success hands the file to the
				// handler, while cancel deletes the partial file and reports a text.
				if (!cancelUpdate) {
					Message message = myHandler.obtainMessage(2, tempFile);
					myHandler.sendMessage(message);
				} else {
					tempFile.delete();
					Message message = myHandler.obtainMessage(4, "取消下载");
					myHandler.sendMessage(message);
				}
			} catch (ClientProtocolException e) {
				Message message = myHandler.obtainMessage(4, "下载更新文件失败");
				myHandler.sendMessage(message);
			} catch (IOException e) {
				Message message = myHandler.obtainMessage(4, "下载更新文件失败");
				myHandler.sendMessage(message);
			} catch (Exception e) {
				Message message = myHandler.obtainMessage(4, "下载更新文件失败");
				myHandler.sendMessage(message);
			}
		}
	};

	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					ToastUtil.showToast(context, msg.obj.toString(),
							Toast.LENGTH_SHORT);
					break;
				// On success, the progress is reset, the notification is removed, the installer
				// starts, and stopSelf leads to onDestroy unregistering the receiver.
				case 2:
					download_percent = 0;
					notificationManager.cancel(notificationId);
					install((File) msg.obj, context);
					UpdateService.this.stopSelf();
					break;
				case 3:
					// Progress is taken from the shared field, so the percent carried in msg.obj
					// is not used.
					notifyBuilder.setProgress(100, download_percent, false);
					notifyBuilder.setContentText("正在下载");
					notifyBuilder.setContentInfo(download_percent + "%");
					notificationManager.notify(notificationId,
							notifyBuilder.build());
					break;
				case 4:
					ToastUtil.showToast(context, msg.obj.toString(),
							Toast.LENGTH_SHORT);
					notificationManager.cancel(notificationId);
					UpdateService.this.stopSelf();
					break;
				default:
					break;
				}
			}
		}
	};
}
