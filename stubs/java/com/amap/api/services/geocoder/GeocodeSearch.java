/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it):
 * geocoding. It hands the query's name on to android.location.Geocoder off the main thread and
 * keeps the matches that have coordinates and, where the query names a city, lie in it (the
 * Address's locality). The listener gets the result on the main thread with rCode 0, also when
 * nothing matched; where the Geocoder has no service or refuses the name (null), rCode is
 * FAILED and the list is empty.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private static final int MAX_RESULTS = 10;
	private static final int FAILED = 1;

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread() {
			public void run() {
				final List<GeocodeAddress> matches = new ArrayList<GeocodeAddress>();
				int code = 0;
				try {
					List<Address> found = geocoder.getFromLocationName(query.locationName, MAX_RESULTS);
					for (Address a : found == null ? new ArrayList<Address>() : found) {
						if (a.hasLatitude() && a.hasLongitude()
								&& (query.city == null || query.city.length() == 0 || query.city.equals(a.getLocality()))) {
							matches.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				} catch (IOException | IllegalArgumentException e) {
					code = FAILED;
				}
				final int rCode = code;
				handler.post(new Runnable() {
					public void run() {
						listener.onGeocodeSearched(new GeocodeResult(query, matches), rCode);
					}
				});
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
