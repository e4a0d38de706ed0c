/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a planned
 * walk shown on the map (see RouteOverlay).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {
	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, map, path, start, end);
	}
}
