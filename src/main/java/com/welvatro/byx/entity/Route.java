/*
 * Holds the display texts of a planned route together with one AMap path and its two end points,
 * and lets the whole route cross an Intent as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order. The platform calls CREATOR to
 * rebuild the route. Which of the three paths is non-null tells the mode.
 */
package com.welvatro.byx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

/**
 * One planned route between two points, as the route list shows it (title, time and distance
 * texts) with the path of its one mode (the other two are null). Parcelable, because the list
 * hands it to the map screen.
 */
public class Route implements Parcelable {
	private String title;// 标题
	private String time;// 预计时间
	private String distance;// 总距离
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private LatLonPoint fromPoint;
	private LatLonPoint toPoint;

	public Route(String title, String time, String distance, BusPath busPath,
			DrivePath drivePath, WalkPath walkPath, LatLonPoint fromPoint, LatLonPoint toPoint) {
		this.title = title;
		this.time = time;
		this.distance = distance;
		this.busPath = busPath;
		this.drivePath = drivePath;
		this.walkPath = walkPath;
		this.fromPoint = fromPoint;
		this.toPoint = toPoint;
	}

	/**
	 * Reads in the order writeToParcel writes: three strings, three serializable paths, two
	 * parcelable points; a new field must go at the same place in both.
	 */
	private Route(Parcel in) {
		title = in.readString();
		time = in.readString();
		distance = in.readString();
		// A null written by writeSerializable reads back as null, so the two unused modes stay
		// null after the trip.
		busPath = (BusPath) in.readSerializable();
		drivePath = (DrivePath) in.readSerializable();
		walkPath = (WalkPath) in.readSerializable();
		// The LatLonPoint class loader is passed so the map library's class can be found when the
		// point is rebuilt.
		fromPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
		toPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public BusPath getBusPath() {
		return busPath;
	}

	public DrivePath getDrivePath() {
		return drivePath;
	}

	public WalkPath getWalkPath() {
		return walkPath;
	}

	public LatLonPoint getFromPoint() {
		return fromPoint;
	}

	public LatLonPoint getToPoint() {
		return toPoint;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(time);
		dest.writeString(distance);
		dest.writeSerializable(busPath);
		dest.writeSerializable(drivePath);
		dest.writeSerializable(walkPath);
		dest.writeParcelable(fromPoint, flags);
		dest.writeParcelable(toPoint, flags);
	}

	/**
	 * Parcelable needs this public static field, named CREATOR, to rebuild routes and arrays of
	 * routes.
	 */
	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
		@Override
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};
}
