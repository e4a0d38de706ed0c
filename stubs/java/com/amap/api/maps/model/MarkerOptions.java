/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): what a new
 * marker is made of: its position, picture (or pictures shown in turn every period frames) and
 * anchor.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	int period = 1;
	float anchorU = 0.5f;
	float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = new ArrayList<BitmapDescriptor>(icons);
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
