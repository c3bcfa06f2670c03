// Stand-in for the Baidu location SDK (location device + service, not served): start() takes Android's
// last known location (GPS when the option allows it, then network), finds its city with
// android.location.Geocoder and tells the listeners on the main thread. No location: nobody is told.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final boolean gps = option.openGps;
		final boolean needAddress = option.needAddress || "all".equals(option.addrType);
		new Thread() {
			@Override
			public void run() {
				Location loc = lastKnown(gps);
				if (loc == null) {
					return;
				}
				final String city = needAddress ? city(loc) : null;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(new BDLocation(city));
						}
					}
				});
			}
		}.start();
	}

	public void stop() {
		started = false;
	}

	private Location lastKnown(boolean gps) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = gps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String p : providers) {
			try {
				if (lm.isProviderEnabled(p)) {
					Location loc = lm.getLastKnownLocation(p);
					if (loc != null) {
						return loc;
					}
				}
			} catch (SecurityException e) {
				// no location permission for this provider: try the next one
			}
		}
		return null;
	}

	private String city(Location loc) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
