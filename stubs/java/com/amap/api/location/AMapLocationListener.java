/*
 * Stand-in for the map vendor's location SDK (com.amap.api.location, no registry serves it): the
 * listener a LocationManagerProxy hands each fix to, as an AMapLocation, on the main thread.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
