// Stand-in for the Baidu location SDK (location service, not served): told by LocationClient of a fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
