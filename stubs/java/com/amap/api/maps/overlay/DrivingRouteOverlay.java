/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a planned
 * drive shown on the map (see RouteOverlay).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, map, path, start, end);
	}
}
