/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a
 * planned drive and its steps.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends RoutePath {
	private static final long serialVersionUID = 1L;
	private final List<DriveStep> steps;

	DrivePath(float distance, long duration, List<DriveStep> steps, LatLonPoint... points) {
		super(distance, duration, points);
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
