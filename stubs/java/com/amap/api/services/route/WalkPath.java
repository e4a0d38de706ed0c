/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a
 * planned walk and its steps.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends RoutePath {
	private static final long serialVersionUID = 1L;
	private final List<WalkStep> steps;

	WalkPath(float distance, long duration, List<WalkStep> steps, LatLonPoint... points) {
		super(distance, duration, points);
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
