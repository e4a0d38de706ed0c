/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the
 * answer to a drive route query, its routes (empty where there is none).
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
