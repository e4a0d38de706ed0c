/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a move of the
 * map's camera to a centre and zoom level.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
