/*
 * Downloads one URL on its own thread into a file under the external storage Download folder and
 * reports to the caller's Handler. Progress goes out as message 0x03 carrying the integer percent,
 * completion as an empty message 100 and any exception as an empty message 101. The receiving
 * Handler must therefore switch on these three codes.
 */
package com.mibera.qiuqiu.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private Handler mHandler;
    private String url;
    /**
     * Last percent posted. It starts at 0, so the first progress message goes out once one percent
     * is reached.
     */
    private int last_percent;
    private String desfileName;

    public DownloadThread(Handler handler, String url, String fileName) {
	mHandler = handler;
	this.url = url;
	desfileName = fileName;
    }

    @Override
    public void run() {
	long count = 0;
	try {
	    String mURL = url.replace(" ","%20");
	    URL url = new URL(mURL);
	    HttpURLConnection con = (HttpURLConnection) url.openConnection();
	    con.connect();
	    int length = con.getContentLength();
	    InputStream is = con.getInputStream();
	    if (is != null) {
		String directPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
		File rootFile = new File(directPath);
		if (!rootFile.exists()) {
		    rootFile.mkdirs();
		}
		File desFile = new File(directPath + desfileName);
		if (!desFile.exists()) {
		    desFile.createNewFile();
		}
		// FileOutputStream truncates a file that already exists, so a repeated download replaces
		// the old content rather than appending to it.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(desFile));
		byte buf[] = new byte[1024];
		int numread = 0;
		while (true) {
		    numread = is.read(buf);
		    count += numread;
		    if (numread != -1) {
			os.write(buf, 0, numread);
			// Fraction of the length the server reported. For example, 1024 of 2048 bytes gives
			// 50.
			int percent = (int) (count / (double) length * 100);
			if (percent - last_percent >= 1) {
			    last_percent = percent;
			    Message msg = mHandler.obtainMessage(0x03, percent);
			    mHandler.sendMessage(msg);
			}
		    } else {
			break;
		    }
		}
		os.close();
		is.close();
		mHandler.sendEmptyMessage(100);
	    }
	} catch (Exception e1) {
	    e1.printStackTrace();
	    mHandler.sendEmptyMessage(101);
	}
    }
}
