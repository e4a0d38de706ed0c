/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): a
 * latitude and longitude, handed between screens as a Parcelable.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonPoint implements Parcelable {
	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LatLonPoint> CREATOR = new Parcelable.Creator<LatLonPoint>() {
		public LatLonPoint createFromParcel(Parcel in) {
			return new LatLonPoint(in.readDouble(), in.readDouble());
		}

		public LatLonPoint[] newArray(int size) {
			return new LatLonPoint[size];
		}
	};
}
