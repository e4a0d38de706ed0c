/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): route
 * planning, computed from the query's points alone (the stand-in has no road or bus network). A
 * route runs in straight legs between its points; a leg's length is the great-circle distance and
 * its time that length at the mode's speed (on foot 5 km/h, by car 40 km/h, by bus 20 km/h).
 * Drives pass the query's waypoints in order (areas and roads to avoid are not modelled); walks
 * go straight. A bus line is taken to run straight from the start towards the end with a station
 * every 800 m: the rider boards at the start, rides to the last station before the end and
 * walks the rest; where the end is nearer than one station there is no bus route. A station is
 * named by android.location.Geocoder's first address line for its point (its coordinates where
 * there is none), a line as the vendor names one, "<number>路(<first>--<last>)", by its two end
 * stations, its number (1 to 900) drawn from their names. Each query is answered on the main thread by
 * the listener with error code 0, or code 1 and no result where a point is missing.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteSearch {
	private static final double EARTH_RADIUS = 6371000;
	private static final double WALK_SPEED = 5 / 3.6;
	private static final double DRIVE_SPEED = 40 / 3.6;
	private static final double BUS_SPEED = 20 / 3.6;
	private static final double STATION_GAP = 800;
	private static final int FAILED = 1;
	private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		new Thread() {
			public void run() {
				final BusRouteResult result = query.fromAndTo.complete() ? new BusRouteResult(bus(query.fromAndTo)) : null;
				handler.post(new Runnable() {
					public void run() {
						listener.onBusRouteSearched(result, result == null ? FAILED : 0);
					}
				});
			}
		}.start();
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		new Thread() {
			public void run() {
				DriveRouteResult answer = null;
				if (query.fromAndTo.complete()) {
					List<LatLonPoint> points = new ArrayList<LatLonPoint>();
					points.add(query.fromAndTo.from);
					if (query.passedBy != null) {
						points.addAll(query.passedBy);
					}
					points.add(query.fromAndTo.to);
					List<DriveStep> steps = new ArrayList<DriveStep>();
					float distance = 0;
					for (int i = 1; i < points.size(); i++) {
						float leg = distance(points.get(i - 1), points.get(i));
						distance += leg;
						steps.add(new DriveStep(heading(points.get(i - 1), points.get(i)),
								"行驶" + length(leg) + (i == points.size() - 1 ? "到达终点" : "到达途经点")));
					}
					List<DrivePath> paths = new ArrayList<DrivePath>();
					paths.add(new DrivePath(distance, seconds(distance, DRIVE_SPEED), steps,
							points.toArray(new LatLonPoint[0])));
					answer = new DriveRouteResult(paths);
				}
				final DriveRouteResult result = answer;
				handler.post(new Runnable() {
					public void run() {
						listener.onDriveRouteSearched(result, result == null ? FAILED : 0);
					}
				});
			}
		}.start();
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		new Thread() {
			public void run() {
				WalkRouteResult answer = null;
				if (query.fromAndTo.complete()) {
					LatLonPoint from = query.fromAndTo.from;
					LatLonPoint to = query.fromAndTo.to;
					float distance = distance(from, to);
					List<WalkStep> steps = new ArrayList<WalkStep>();
					steps.add(new WalkStep(heading(from, to), "步行" + length(distance) + "到达终点"));
					List<WalkPath> paths = new ArrayList<WalkPath>();
					paths.add(new WalkPath(distance, seconds(distance, WALK_SPEED), steps, from, to));
					answer = new WalkRouteResult(paths);
				}
				final WalkRouteResult result = answer;
				handler.post(new Runnable() {
					public void run() {
						listener.onWalkRouteSearched(result, result == null ? FAILED : 0);
					}
				});
			}
		}.start();
	}

	private List<BusPath> bus(FromAndTo fromAndTo) {
		List<BusPath> paths = new ArrayList<BusPath>();
		float distance = distance(fromAndTo.from, fromAndTo.to);
		// Where the SDK plans over its real bus network, the ride here is a whole number of 800 m
		// gaps: 2500 m gives 3 stations, a 2400 m ride and a 100 m walk; under 800 m the path list
		// is empty, yet the listener still gets code 0.
		int stations = (int) (distance / STATION_GAP);
		if (stations == 0) {
			return paths;
		}
		float ride = (float) (stations * STATION_GAP);
		float walk = distance - ride;
		LatLonPoint arrivalPoint = along(fromAndTo.from, fromAndTo.to, ride / distance);
		BusStationItem departure = new BusStationItem(placeName(fromAndTo.from));
		BusStationItem arrival = new BusStationItem(placeName(arrivalPoint));
		List<BusStep> steps = new ArrayList<BusStep>();
		String ends = departure.getBusStationName() + "--" + arrival.getBusStationName();
		// Unlike the SDK's real line names, the number here is the end names' String hashCode
		// folded by floorMod into 1 to 900, so the same two station names always give the same
		// line; the passed-station count is the gap count less one, 2 for 3 gaps.
		steps.add(new BusStep(new RouteBusWalkItem(0), new RouteBusLineItem(
				(Math.floorMod(ends.hashCode(), 900) + 1) + "路(" + ends + ")", departure, arrival,
				stations - 1)));
		if (walk > 0) {
			steps.add(new BusStep(new RouteBusWalkItem(walk), null));
		}
		// Rather than a time from the SDK's service, ride and walk are timed apart and added: 2400
		// m at 20 km/h is 432 s, 100 m on foot 72 s, 504 s in all.
		paths.add(new BusPath(distance, seconds(ride, BUS_SPEED) + seconds(walk, WALK_SPEED), steps,
				fromAndTo.from, arrivalPoint, fromAndTo.to));
		return paths;
	}

	/** The great-circle distance in metres. */
	static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	private static long seconds(double metres, double speed) {
		return Math.round(metres / speed);
	}

	/** The point the given share of the way from a to b. */
	private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double share) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * share,
				a.getLongitude() + (b.getLongitude() - a.getLongitude()) * share);
	}

	/** Which of the eight compass points leads from a to b, e.g. "向东北". */
	private static String heading(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		// The SDK's step action names a turn; here it is the leg's compass heading: the bearing is
		// moved into 0 to 360 and rounded to the nearest 45 degrees, so 100 gives 2.2, index 2, 东,
		// and 350 gives 7.8, rounded to 8 and folded by % 8 to 北.
		return "向" + HEADINGS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
	}

	private static String length(float metres) {
		return metres < 1000 ? (int) metres + "米" : String.format(Locale.CHINA, "%.1f公里", metres / 1000);
	}

	private String placeName(LatLonPoint point) {
		try {
			List<Address> found = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
				return found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// no place service: the coordinates name the station
		}
		return String.format(Locale.US, "%.4f,%.4f", point.getLatitude(), point.getLongitude());
	}

	/** The start and end of a query. */
	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		boolean complete() {
			return from != null && to != null;
		}
	}

	/** A bus query: the mode, city and night-bus flag do not change the stand-in's answer. */
	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	/** A drive query through the given waypoints (null: none). */
	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	/** A walk query: the mode does not change the stand-in's answer. */
	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}
}
