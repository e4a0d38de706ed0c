/*
 * A Robolectric Geocoder shadow that answers from one static list of places. current() empties the
 * list whenever the running application changes, so places added in one test never answer in the
 * next. addPlace and both lookups reach the list through current(), holding its lock. Lookup by
 * coordinates sorts a copy nearest first. Lookup by name keeps exact matches in the order the
 * places were added.
 */
package com.welvatro.byx;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A Geocoder over the places a test adds, for the com.amap.api location and geocoding stand-ins
 * (Robolectric's own ShadowGeocoder keeps its answers per Geocoder object, which the stand-ins
 * make themselves). A name finds the places whose first address line or feature name it is;
 * coordinates find the places nearest first. The places last for one test (one application).
 * Use with @Config(shadows = GeocoderShadow.class).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
	/**
	 * The application the stored places belong to; current() compares it with the running one.
	 */
	private static Application owner;
	private static final List<Address> places = new ArrayList<Address>();

	/** Adds a place: its coordinates, province, city, district and its address line. */
	public static Address addPlace(double latitude, double longitude, String province, String city,
			String district, String address) {
		Address place = new Address(Locale.CHINA);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		place.setAdminArea(province);
		place.setLocality(city);
		place.setSubLocality(district);
		place.setAddressLine(0, address);
		synchronized (places) {
			current().add(place);
		}
		return place;
	}

	private static List<Address> current() {
		if (owner != RuntimeEnvironment.getApplication()) {
			owner = RuntimeEnvironment.getApplication();
			places.clear();
		}
		return places;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
		List<Address> found;
		synchronized (places) {
			found = new ArrayList<Address>(current());
		}
		// Distance is straight-line on raw degrees: a place 0.3 north and 0.4 east is 0.5 away.
		// The sort is stable, so equal distances keep the order the places were added.
		Collections.sort(found, (a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
		// If maxResults is larger than the number of places, every place comes back.
		return found.subList(0, Math.min(maxResults, found.size()));
	}

	private static double distance(Address a, double latitude, double longitude) {
		return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		if (locationName == null) {
			throw new IllegalArgumentException("locationName == null");
		}
		List<Address> found = new ArrayList<Address>();
		synchronized (places) {
			for (Address a : current()) {
				// Matching is exact and case-sensitive. Once maxResults places are found the loop
				// keeps scanning but adds nothing more.
				if (found.size() < maxResults
						&& (locationName.equals(a.getAddressLine(0)) || locationName.equals(a.getFeatureName()))) {
					found.add(a);
				}
			}
		}
		return found;
	}
}
