/*
 * Robolectric tests of the city picker. The first test drives a logged-in user from the tab
 * screen's place button through TestListActivity. It checks that the pick lands in ZhuanJiFen's
 * static fields, reaches the backend, drives the store list's refresh and comes back as a frequent
 * city at the top. The second test gives the emulated location service a GPS fix and replaces the
 * geocoder with CityGeocoder to check that the city is set from location. Both tests change the
 * static city, which the after-hook restores.
 */
package com.mibera.qiuqiu.city;

import static com.mibera.qiuqiu.activity.DoTaskActivityTest.login;
import static com.mibera.qiuqiu.activity.DoTaskActivityTest.row;
import static com.mibera.qiuqiu.activity.DoTaskActivityTest.text;
import static com.mibera.qiuqiu.activity.TabActivityTest.rows;
import static com.mibera.qiuqiu.fragment.StoreActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.qiuqiu.R;
import com.mibera.qiuqiu.BackendTest;
import com.mibera.qiuqiu.activity.TabActivity;
import com.mibera.qiuqiu.fragment.ZhuanJiFen;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class TestListActivityTest extends BackendTest {

	@After
	public void cityBack() {
		// Puts the static city back to 石家庄市 after every test, whatever the test picked or located.
		ZhuanJiFen.city = "石家庄市";
	}

	@Test
	public void pickedCityIsToldShownOftenAndLoadsItsStores() throws Exception {
		server.addActivity("银川市", "银川五号店开业");
		// The user's id is kept to check later which cities the backend recorded for this user.
		String id = login("15705070001").getString("id");
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity tab = controller.get();
		((RadioButton) tab.findViewById(R.id.btn_jifen)).setChecked(true);
		ZhuanJiFen.place.performClick();
		// The place button only yields an intent, because Robolectric does not launch started
		// activities itself. The intent is replayed into a separately built TestListActivity.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// Pausing and stopping the tab screen keeps its lifecycle in order while the picker is in
		// front. The restart and resume below bring it back.
		controller.pause().stop();
		TestListActivity cities = Robolectric.buildActivity(TestListActivity.class, intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.mainlist);
		assertEquals(42, list.getAdapter().getCount());
		// Row index of 银川市. The label check on the next line confirms the index points at that
		// city before it is clicked.
		int yinchuan = 40;
		assertEquals("银川市", text(row(list, yinchuan).findViewById(R.id.mainlist_item_tv02)));
		// One click must finish the picker, set the static city and update the place button's
		// text.
		list.performItemClick(row(list, yinchuan), yinchuan, yinchuan);
		assertTrue(cities.isFinishing());
		assertEquals("银川市", ZhuanJiFen.city);
		assertEquals("银川市", ZhuanJiFen.place.getText().toString());
		// The city reaches the backend after the click returns, so it is waited for rather than
		// asserted at once.
		waitFor(() -> server.cities(id).contains("银川市"));

		// back on the start screen, the store list loads the picked city's activities on refresh
		controller.restart().resume();
		((RadioButton) tab.findViewById(R.id.btn_huodong)).setChecked(true);
		final ListView store = (ListView) tab.findViewById(R.id.listview1);
		pull(store);
		// Only the activity added for 银川市 at the start may show, so activities of other cities
		// must be filtered out.
		waitFor(() -> rows(store).equals(Collections.singletonList("银川五号店开业")));

		// the city is now a frequent one
		ZhuanJiFen.place.performClick();
		TestListActivity again = Robolectric.buildActivity(TestListActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.mainlist);
		// With one frequent city the list grows by one row, from 42 to 43, and that city heads it
		// under the 常用城市 label.
		waitFor(() -> list2.getAdapter().getCount() == 43);
		assertEquals("常用城市", text(row(list2, 0).findViewById(R.id.mainlist_item_tv01)));
		assertEquals("银川市", text(row(list2, 0).findViewById(R.id.mainlist_item_tv02)));
	}

	/** Android's geocoding service (ShadowGeocoder answers per instance; the location stand-in makes its own). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as present regardless of the emulated device.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			// Only coordinates that round to latitude 40 and longitude 118 get a locality. The
			// test's 39.63 and 118.18 round to exactly these, and any other point yields an
			// address with a null locality.
			address.setLocality(Math.round(latitude) == 40 && Math.round(longitude) == 118 ? "唐山市" : null);
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void locationSetsTheCity() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.63);
		here.setLongitude(118.18);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled and given a last-known fix, so a location is available as
		// soon as the screen asks for one.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		((RadioButton) tab.findViewById(R.id.btn_jifen)).setChecked(true);
		// The label is filled in after the screen is built, so it is polled. The static city must
		// then hold the same value.
		waitFor(() -> "唐山市".equals(ZhuanJiFen.place.getText().toString()));
		assertEquals("唐山市", ZhuanJiFen.city);
	}
}
