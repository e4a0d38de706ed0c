/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a planned
 * bus trip shown on the map (see RouteOverlay).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, map, path, start, end);
	}
}
