/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a line the map
 * keeps through its points.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final boolean dotted;

	/** Made by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		dotted = options.dotted;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public boolean isDottedLine() {
		return dotted;
	}

	/** Takes it off its map. */
	public void remove() {
		map.removePolyline(this);
	}
}
