/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): makes marker
 * pictures from drawable resources.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
