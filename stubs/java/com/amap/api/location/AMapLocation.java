/*
 * Stand-in for the map vendor's location SDK (com.amap.api.location, no registry serves it): a fix
 * with the place it lies in. Province, city, district and address come from the Address that
 * android.location.Geocoder gave for the fix; they are empty where it gave none.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";

	AMapLocation(Location location, Address place) {
		super(location);
		if (place != null) {
			province = text(place.getAdminArea());
			city = text(place.getLocality());
			district = text(place.getSubLocality());
			address = text(place.getAddressLine(0));
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
