/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): where the map
 * looks: its centre (null before anything moved it), zoom level and bearing in degrees.
 */
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
