/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): one step
 * of a trip by bus: a walk, then the bus line ridden (null for the last walk).
 */
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStep implements Serializable {
	private static final long serialVersionUID = 1L;
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
