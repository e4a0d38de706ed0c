/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the
 * answer to a walk route query, its routes (empty where there is none).
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(List<WalkPath> paths) {
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
