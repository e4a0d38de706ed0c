/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): makes camera
 * moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
