/*
 * Shows a list of visit plans on a map as start, middle and end markers joined by a dotted line,
 * each with its own info window. onCreate passes the saved state to the MapView, sets up the map
 * and a one-shot location request in init, then draws the plans received through getExras. The
 * location listener stores the device position in lat and lng. An info window's route button later
 * uses that position as the start point when it opens route search. Map lifecycle calls are passed
 * on to the MapView in onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.VisitPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JournalCustomerActivity extends ByxActivity {
	/**
	 * Replaced in getExras by the list passed in the intent; draweLines reads it in onCreate.
	 */
	private ArrayList<VisitPlan> plans = new ArrayList<VisitPlan>();
	private ImageButton back;
	private MapView mv;
	private AMap aMap;
	private LocationManagerProxy lmp;
	private String city;
	private Marker marker;
	private GeocodeSearch geocoderSearch;
	private GeocodeAddress address;
	private Double Latitude, Longitude;
	private ArrayList<Map<String, Object>> latlngs;
	/**
	 * Device position from the first location fix; both stay null until then, which makes the
	 * route button do nothing.
	 */
	private Double lat, lng;
	private ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/**
	 * Markers actually added to the map; draweLines needs at least two of them before it draws the
	 * line.
	 */
	private ArrayList<Marker> markerss;
	private Polyline polyline;

	private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					address = result.getGeocodeAddressList().get(0);
					Latitude = address.getLatLonPoint().getLatitude();
					Longitude = address.getLatLonPoint().getLongitude();
				} else {
					address = null;
					Latitude = null;
					Longitude = null;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("lat", Latitude);
				map.put("lng", Longitude);
				latlngs.add(map);
				// 所有地址都解析完后，把坐标写回拜访计划
				if (latlngs.size() == plans.size()) {
					log_i("划线---");
					for (int i = 0; i < latlngs.size(); i++) {
						log_i(latlngs.get(i).get("lat") + "------===-----");
						log_i(latlngs.get(i).get("lng") + "-------====----");
						plans.get(i).setLat("" + latlngs.get(i).get("lat"));
						plans.get(i).setLng("" + latlngs.get(i).get("lng"));
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.local_customer);
		super.onCreate(savedInstanceState);
		mv = (MapView) findViewById(R.id.mv);
		// The MapView must get onCreate with the saved state before getMap is called in init.
		mv.onCreate(savedInstanceState);
		init();
		// Requires plans to be set already; markers and the line are drawn once here and are not
		// redrawn later.
		draweLines(plans);
	}

	private void init() {
		markerss = new ArrayList<Marker>();
		if (aMap == null) {
			aMap = mv.getMap();
		}
		lmp = LocationManagerProxy.getInstance(mContext);
		// Asks the "lbs" provider for updates at most every 2000 ms or every 10 m moved; the
		// listener ends them after the first fix.
		lmp.requestLocationUpdates("lbs", 2000, 10,
				listener);
		aMap.setOnMarkerClickListener(markerClick);
		aMap.setInfoWindowAdapter(infoAdapter);
	}

	/**
	 * Centres the camera on the given point at zoom level 12, whatever the screen width.
	 */
	private void showSize(LatLng latlng) {
		if (getWindowManager().getDefaultDisplay().getWidth() >= 480) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
		}
	}

	private AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			location.getAccuracy();
			String province = location.getProvince();
			city = location.getCity();
			String district = location.getDistrict();
			String address = province + city + district;
			lat = location.getLatitude();
			lng = location.getLongitude();
			// The concatenated string is never null, so updates stop after the first fix and lat
			// and lng keep that position.
			if (address != null) {
				stopLocation();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mv.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Location is stopped before the activity and the map are torn down.
		stopLocation();
		super.onDestroy();
		mv.onDestroy();
	}

	/**
	 * Because lmp is set to null, a second call, such as the one from onDestroy after the first
	 * fix, does nothing.
	 */
	private void stopLocation() {
		if (lmp != null) {
			lmp.removeUpdates(listener);
			lmp.destory();
		}
		lmp = null;
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	/**
	 * Draws the plans in list order, keeping only plans whose lat and lng both pass isNull. The
	 * first kept plan gets the start icon and moves the camera, the last gets the end icon and the
	 * rest get the user icon. Example: three valid plans give start, user and end markers and a
	 * three-point line; a single plan gets only a start marker and no line.
	 */
	private void draweLines(ArrayList<VisitPlan> visitPlans) {
		PolylineOptions p = new PolylineOptions();
		ArrayList<VisitPlan> vps = new ArrayList<VisitPlan>();
		for (VisitPlan plan : visitPlans) {
			if (!(isNull(plan.getLat())) && !(isNull(plan.getLng()))) {
				vps.add(plan);
			}
		}
		for (int i = 0; i < vps.size(); i++) {
			VisitPlan plan = vps.get(i);
			// A coordinate that Double.valueOf cannot parse throws before addMarker, so that plan
			// gets neither a marker nor a line point, yet its index still counts. If it was index
			// 0, no start icon or camera move happens.
			try {
				Marker marker = null;
				if (i == 0) {
					marker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_start))
							.position(
									new LatLng(Double.valueOf(plan.getLat()),
											Double.valueOf(plan.getLng()))));
					showSize(new LatLng(Double.valueOf(plan.getLat()), Double
							.valueOf(plan.getLng())));
				} else if (i == vps.size() - 1) {
					marker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_end))
							.position(
									new LatLng(Double.valueOf(plan.getLat()),
											Double.valueOf(plan.getLng()))));
				} else {
					marker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_user))
							.position(
									new LatLng(Double.valueOf(plan.getLat()),
											Double.valueOf(plan.getLng()))));
				}
				// The info window reads these back: the title names the route target and the
				// attached plan fills the window.
				marker.setTitle(plan.getPosition());
				marker.setObject(plan);
				markerss.add(marker);
				p.add(new LatLng(Double.valueOf(plan.getLat()), Double
						.valueOf(plan.getLng())));
			} catch (Exception e) {

			}
		}
		// A line needs at least two points; markers and points are added together, so the two
		// counts match.
		if(markerss.size() >= 2 && p.getPoints().size() >= 2){
			// Width 5, dotted, geodesic, in fully opaque blue.
			aMap.addPolyline(p
					.width(5).setDottedLine(true).geodesic(true)
					.color(Color.argb(255, 67, 139, 247)));
		}
		
	}

	private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {

		// Sets the snippet and opens this marker's info window; returning false leaves the map's
		// default click handling in place.
		@Override
		public boolean onMarkerClick(Marker marker) {
			log_i("========>>marker  click");
			marker.setSnippet("2");
			marker.showInfoWindow();
			return false;
		}
	};

	private AMap.InfoWindowAdapter infoAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(final Marker marker) {
			// A fresh view is built for each window from the plan attached to the marker, so
			// getInfoContents returns null.
			VisitPlan p = (VisitPlan) marker.getObject();
			View v = getLayoutInflater().inflate(
					R.layout.customer_info_window, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.type = (TextView) v.findViewById(R.id.type);
			holder.loaction = (ImageButton) v.findViewById(R.id.location);
			holder.customer_info = (LinearLayout) v
					.findViewById(R.id.customer_info);
			if (!(isNull(p.getName()))) {
				holder.name.setText(p.getName());
			} else {
				// Shown when the plan has no customer name.
				holder.name.setText("未选择客户");
			}
			// Type label: main_type 1 takes a grade from sec_type 1 to 4, main_type 2 and 3 give
			// fixed labels, and any other code keeps tt's starting value. Example: main_type "1"
			// with sec_type "3" gives C类准客户.
			String tt = "xyz";
			if (isNull(p.getMain_type())) {
				holder.type.setText("");
			} else {
				switch (Integer.valueOf(p.getMain_type())) {
				case 1:
					switch (Integer.valueOf(p.getSec_type())) {
					case 1:
						tt = "A类准客户";
						break;
					case 2:
						tt = "B类准客户";
						break;
					case 3:
						tt = "C类准客户";
						break;
					case 4:
						tt = "Z类准客户";
						break;
					}
					break;
				case 2:
					tt = "客户";
					break;
				case 3:
					tt = "亲友";
					break;
				}
				holder.type.setText(tt);
			}
			// The plan rides on the view tag so the click handler can read it back from the
			// clicked view.
			holder.customer_info.setTag(R.id.TAG, p);
			holder.customer_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VisitPlan vp = (VisitPlan) v.getTag(R.id.TAG);
					// Customer details open only when the plan has a customer id other than "0".
					if (!(isNull(vp.getCustomer_id()))
							&& !("0".equals(vp.getCustomer_id()))) {
						Intent intent = new Intent(mContext,
								CustomerBaseInfoActivity.class);
						intent.putExtra("customer_id", vp.getCustomer_id());
						startActivity(intent);
					}
				}
			});
			holder.loaction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a location fix there is no start point, so the click does nothing.
					if (lat == null || lng == null) {
						return;
					}
					Intent intent = new Intent(mContext,
							RouteSearchActivity.class);
					// The route runs from the device position to the marker and uses the marker
					// title set in draweLines as its name.
					intent.putExtra("toPoint", new LatLonPoint(marker
							.getPosition().latitude, marker.getPosition().longitude));
					intent.putExtra("fromPoint", new LatLonPoint(lat, lng));
					intent.putExtra("toName", marker.getTitle());
					log_i(marker.getTitle() + "==========>>");
					log_i(new LatLonPoint(marker.getPosition().latitude,
							marker.getPosition().longitude)
							+ "===========>>");
					log_i(new LatLonPoint(lat, lng) + "===============>>");
					startActivity(intent);
				}
			});
			return v;
		}

	};

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back_btn);
	}

	@Override
	protected void getExras() {
		// Replaces the empty list from the field initializer with the parcelable list stored in
		// the intent under "plans".
		plans = getIntent().getParcelableArrayListExtra("plans");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Groups the views of one inflated info window; getInfoWindow makes a new one on every call.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView type;
		private ImageButton loaction;
		private LinearLayout customer_info;
	}
}
