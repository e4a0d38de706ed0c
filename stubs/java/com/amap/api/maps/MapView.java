/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): the map's view.
 * It draws no tiles; its AMap keeps the markers, lines and camera, and a shown info window is a
 * child of this view. The host forwards its lifecycle; onDestroy turns the own-position layer
 * off.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here, so the map works without it, unlike AMap's MapView, which needs onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}
}
