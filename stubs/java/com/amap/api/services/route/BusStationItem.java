/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a bus
 * station, by name.
 */
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStationItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;

	BusStationItem(String name) {
		this.name = name;
	}

	public String getBusStationName() {
		return name;
	}
}
