/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): which controls
 * the map would show; the stand-in keeps the settings and draws none.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean myLocationButtonEnabled;
	private boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
