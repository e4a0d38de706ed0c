/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a
 * place name to geocode, within a city where one is given (null or empty: anywhere).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}
}
