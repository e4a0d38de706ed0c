/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the
 * answer to a bus route query, its routes (empty where there is none).
 */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
	private final List<BusPath> paths;

	BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
