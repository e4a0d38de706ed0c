/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): the bus
 * line ridden in a step: its name, the stations where the rider gets on and off, and how many
 * stations it passes between them.
 */
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusLineItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final BusStationItem departure;
	private final BusStationItem arrival;
	private final int passStationNum;

	RouteBusLineItem(String name, BusStationItem departure, BusStationItem arrival, int passStationNum) {
		this.name = name;
		this.departure = departure;
		this.arrival = arrival;
		this.passStationNum = passStationNum;
	}

	public String getBusLineName() {
		return name;
	}

	public BusStationItem getDepartureBusStation() {
		return departure;
	}

	public BusStationItem getArrivalBusStation() {
		return arrival;
	}

	public int getPassStationNum() {
		return passStationNum;
	}
}
