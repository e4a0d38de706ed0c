/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): what
 * every planned route has: its length in metres, its time in seconds and the points it runs
 * through. Serializable, so a screen can hand it on to another.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class RoutePath implements Serializable {
	private static final long serialVersionUID = 1L;
	private final float distance;
	private final long duration;
	private final double[] latitudes;
	private final double[] longitudes;

	RoutePath(float distance, long duration, LatLonPoint... points) {
		this.distance = distance;
		this.duration = duration;
		latitudes = new double[points.length];
		longitudes = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			latitudes[i] = points[i].getLatitude();
			longitudes[i] = points[i].getLongitude();
		}
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	/** The points the route runs through, from start to end. */
	public List<LatLonPoint> getPolyline() {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		for (int i = 0; i < latitudes.length; i++) {
			points.add(new LatLonPoint(latitudes[i], longitudes[i]));
		}
		return points;
	}
}
