/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): how the map
 * would show the user's own position; the stand-in keeps the settings and draws nothing.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
