/*
 * Stand-in for the map vendor's location SDK (com.amap.api.location, no registry serves it): the
 * location client. It hands on to Android's LocationManager; the vendor's "lbs" provider is
 * Android's network provider. Each fix is looked up through android.location.Geocoder off the
 * main thread and reaches its listener as an AMapLocation on the main thread, unless the listener
 * was removed meanwhile. destory() removes every listener of this proxy; it may request again.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener transport = new LocationListener() {
			public void onLocationChanged(final Location location) {
				final LocationListener self = this;
				new Thread() {
					public void run() {
						final AMapLocation fix = new AMapLocation(location, place(location));
						handler.post(new Runnable() {
							public void run() {
								if (listeners.get(listener) == self) {
									listener.onLocationChanged(fix);
								}
							}
						});
					}
				}.start();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, transport);
		locationManager.requestLocationUpdates(
				"lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, transport, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener transport = listeners.remove(listener);
		if (transport != null) {
			locationManager.removeUpdates(transport);
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners.keySet())) {
			removeUpdates(listener);
		}
	}

	/** The Geocoder's first address for the fix, or null where it has none. */
	private Address place(Location location) {
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
