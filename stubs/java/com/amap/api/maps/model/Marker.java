/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): a marker the
 * map keeps, with its position, pictures, title, snippet and an object of the caller's. Its info
 * window is the view the map's InfoWindowAdapter gives, shown inside the MapView.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Marker {
	private final AMap map;
	private LatLng position;
	private final List<BitmapDescriptor> icons;
	private String title;
	private String snippet;
	private Object object;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		icons = options.icons;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** The pictures it shows, one or several in turn. */
	public List<BitmapDescriptor> getIcons() {
		return icons;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** Takes it off its map. */
	public void remove() {
		map.removeMarker(this);
	}
}
