package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The map vendor's location and geocoding stand-ins hand on to LocationManager and Geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationAndGeocodingTest {
	@Test
	public void aFixOnTheLocationManagerReachesTheListenerWithItsPlace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GeocoderShadow.addPlace(36.66, 117.02, "山东省", "济南市", "历下区", "山东省济南市历下区泉城路1号");
		GeocoderShadow.addPlace(39.91, 116.40, "北京市", "北京市", "东城区", "北京市东城区东长安街1号");
		final AMapLocation[] fix = new AMapLocation[1];
		LocationManagerProxy.getInstance(app).requestLocationUpdates("lbs", 2000, 10, new AMapLocationListener() {
			public void onLocationChanged(AMapLocation location) {
				fix[0] = location;
			}

			public void onLocationChanged(Location location) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		});
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(36.6601);
		location.setLongitude(117.0203);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ServerRule.waitFor(() -> fix[0] != null);
		assertEquals(36.6601, fix[0].getLatitude(), 1e-9);
		assertEquals("济南市", fix[0].getCity());
		assertEquals("历下区", fix[0].getDistrict());
		assertEquals("山东省济南市历下区泉城路1号", fix[0].getAddress());
	}

	@Test
	public void aNameGeocodesToItsPlaceWithinTheCity() throws Exception {
		GeocoderShadow.addPlace(36.66, 117.02, "山东省", "济南市", "历下区", "泉城路1号");
		GeocoderShadow.addPlace(36.07, 120.38, "山东省", "青岛市", "市南区", "泉城路1号");
		final GeocodeResult[] result = new GeocodeResult[1];
		final int[] code = new int[1];
		GeocodeSearch search = new GeocodeSearch(RuntimeEnvironment.getApplication());
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			public void onRegeocodeSearched(RegeocodeResult r, int rCode) {
			}

			public void onGeocodeSearched(GeocodeResult r, int rCode) {
				result[0] = r;
				code[0] = rCode;
			}
		});
		search.getFromLocationNameAsyn(new GeocodeQuery("泉城路1号", "青岛市"));
		ServerRule.waitFor(() -> result[0] != null);
		assertEquals(0, code[0]);
		assertEquals(1, result[0].getGeocodeAddressList().size());
		assertEquals(36.07, result[0].getGeocodeAddressList().get(0).getLatLonPoint().getLatitude(), 1e-9);
	}
}
