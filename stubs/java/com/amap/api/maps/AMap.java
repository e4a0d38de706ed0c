/*
 * Stand-in for the map vendor's map SDK (com.amap.api.maps, no registry serves it): the map of a
 * MapView. It keeps its markers, lines and camera and draws nothing. There are no tiles to load,
 * so a map-loaded listener is called as soon as the main looper comes round. Showing a marker's
 * info window puts the view of the InfoWindowAdapter (getInfoWindow, else getInfoContents, else
 * the marker's title) into the MapView, in place of any other. Turning the own-position layer on
 * activates the LocationSource, whose fixes the map keeps as its own position.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(null, 10, 0);
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindow;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private int myLocationType;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	/** The markers the map holds, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		// Unlike AMap, which gives only the markers inside the visible screen area, the camera
		// plays no part here: every held marker comes back.
		return new ArrayList<Marker>(markers);
	}

	/** The lines the map holds, in the order they were added. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** Takes every marker and line off the map. */
	public void clear() {
		showInfoWindow(null);
		markers.clear();
		polylines.clear();
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		marker.hideInfoWindow();
		markers.remove(marker);
	}

	/** Called by Polyline.remove. */
	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom, camera.bearing);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/**
	 * What a tap on the marker does (the stand-in draws nothing to tap): the click listener hears
	 * it, and unless the listener took it, the marker's info window shows.
	 */
	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** Shows the marker's info window in place of any other; null hides the one shown. */
	public void showInfoWindow(Marker marker) {
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = marker;
		if (marker == null) {
			return;
		}
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		infoWindow = window;
		view.addView(window);
	}

	/** The marker whose info window shows, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/** The last fix the location source gave the own-position layer, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public interface OnMarkerClickListener {
		/** True where the listener took the tap. */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}
