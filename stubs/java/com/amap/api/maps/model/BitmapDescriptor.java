/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a marker's
 * picture, kept as the drawable resource it comes from (the stand-in draws nothing).
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
