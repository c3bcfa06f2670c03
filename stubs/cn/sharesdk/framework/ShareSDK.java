// Stand-in for ShareSDK (share service, not served): sharing goes through Android's share chooser
// (OnekeyShare.show), so there are no platform keys to load; initSDK only logs the start.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK for " + context.getPackageName());
	}
}
