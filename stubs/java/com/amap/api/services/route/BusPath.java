/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a
 * planned trip by bus and its steps.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusPath extends RoutePath {
	private static final long serialVersionUID = 1L;
	private final List<BusStep> steps;

	BusPath(float distance, long duration, List<BusStep> steps, LatLonPoint... points) {
		super(distance, duration, points);
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
