/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the walk
 * of a bus trip's step, its length in metres.
 */
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusWalkItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final float distance;

	RouteBusWalkItem(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
