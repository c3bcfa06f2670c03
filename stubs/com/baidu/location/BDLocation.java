// Stand-in for the Baidu location SDK (location service, not served): a fix as LocationClient found it.
package com.baidu.location;

public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	/** City of the fix from android.location.Geocoder, or null when it could not be found. */
	public String getCity() {
		return city;
	}
}
