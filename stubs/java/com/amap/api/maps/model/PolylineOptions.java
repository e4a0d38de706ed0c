/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): what a new
 * line is made of: its points in order, width, colour, and whether it is dotted and geodesic.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xFF000000;
	boolean dotted;
	boolean geodesic;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions setDottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}
}
