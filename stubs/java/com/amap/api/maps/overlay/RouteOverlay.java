/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): what the bus,
 * drive and walk overlays share. addToMap puts a start marker, an end marker and a line through the
 * route's points on the map; removeFromMap takes off what it put there; zoomToSpan centres the
 * camera between the start and end at a zoom level where both fit.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RoutePath;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay {
	private final AMap map;
	private final RoutePath path;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	RouteOverlay(Context context, AMap map, RoutePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.end = end;
	}

	/**
	 * The SDK's overlays also put markers on the route's steps; here every mode, bus, drive or
	 * walk alike, gets only the two titled start and end markers and one plain line through the
	 * path's points.
	 */
	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(latLng(start))));
		markers.get(0).setTitle("起点");
		markers.add(map.addMarker(new MarkerOptions().position(latLng(end))));
		markers.get(1).setTitle("终点");
		PolylineOptions options = new PolylineOptions();
		for (LatLonPoint point : path.getPolyline()) {
			options.add(latLng(point));
		}
		line = map.addPolyline(options);
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	public void zoomToSpan() {
		double span = Math.max(Math.abs(start.getLatitude() - end.getLatitude()),
				Math.abs(start.getLongitude() - end.getLongitude()));
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2))));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((start.getLatitude() + end.getLatitude()) / 2,
				(start.getLongitude() + end.getLongitude()) / 2), zoom));
	}

	private static LatLng latLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
