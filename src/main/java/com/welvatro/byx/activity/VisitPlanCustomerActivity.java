/*
 * Shows the visit plans passed in the intent on a map. Plans without an address are dropped, and
 * the device is located once. Each remaining address is then geocoded within the device's city,
 * and when every answer is in, the plans get coordinates in list order and are drawn as markers
 * joined by a dashed line. The location listener starts the geocoding, the geocode listener
 * collects answers in latlngs and triggers drawing, and each marker's info window opens the
 * customer's page or a route search from the last device position.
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
import com.amap.api.services.geocoder.GeocodeQuery;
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

public class VisitPlanCustomerActivity extends ByxActivity {
	private ImageButton back;
	/**
	 * Latitude, Longitude and address hold the most recent geocode answer and are overwritten by
	 * each callback.
	 */
	private Double Latitude;
	private Double Longitude;
	private Marker marker;
	private GeocodeAddress address;
	private LocationManagerProxy lmp;
	private ArrayList<VisitPlan> plans = new ArrayList<VisitPlan>();
	private ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private ArrayList<Marker> markerss;
	private Polyline polyline;
	private GeocodeSearch geocoderSearch;
	private MapView mv;
	private AMap aMap;
	/**
	 * Device position from the last location fix, used to center the map and as the route start
	 * point.
	 */
	private Double lat, lng;
	private String city;
	/**
	 * Geocode answers in arrival order, one map with "lat" and "lng" keys per answer.
	 */
	private ArrayList<Map<String, Object>> latlngs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.local_customer);
		super.onCreate(savedInstanceState);
		mv = (MapView) findViewById(R.id.mv);
		mv.onCreate(savedInstanceState);
		init();
	}
	/**
	 * Relies on plans already holding the intent's list; an empty list only shows a notice and
	 * attaches no marker handlers.
	 */
	private void init() {
		latlngs = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < plans.size(); i++) {
			if (isNull(plans.get(i).getAddress())) {// 去除没有地址的客户
				// Removing shifts later items left, so i is stepped back to recheck the same
				// index; with [A without address, B], A is removed, i becomes -1, then 0, and B is
				// checked.
				plans.remove(plans.get(i));
				i--;
			} else {
				// Coordinates are blanked here and filled only after geocoding, so draweLines
				// skips any plan that never receives them.
				plans.get(i).setLat("");
				plans.get(i).setLng("");
			}
		}
		markerss = new ArrayList<Marker>();
		if (aMap == null) {
			aMap = mv.getMap();
		}
		lmp = LocationManagerProxy.getInstance(mContext);
		// Requests fixes from the "lbs" provider at most every 2000 ms or 10 m of movement; the
		// listener stops them after the first fix.
		lmp.requestLocationUpdates("lbs", 2000,
				10, listener);

		geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
		if (plans.size() == 0) {
			showTextDialog("暂无数据");
		} else {
			aMap.setOnMarkerClickListener(markerClick);
			aMap.setInfoWindowAdapter(infoAdapter);// 定位窗模
		}
	}
	
	private void showSize(LatLng latlng) {
		if (getWindowManager().getDefaultDisplay().getWidth() >= 480) {// -----自适应屏幕
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
		}
	}
	 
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
		// stopLocation may already have released and nulled lmp, so the null check keeps it from
		// being released twice.
		if (lmp != null) {
			lmp.removeUpdates(listener);
			lmp.destory();
			lmp = null;
		}
		super.onDestroy();
		mv.onDestroy();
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
	 * Adds a marker per plan with coordinates, attaching the plan as the marker object for the
	 * info window. Each successful point also recenters the camera, so the view ends on the last
	 * plan.
	 */
	private void draweLines(ArrayList<VisitPlan> visitPlans) {
		PolylineOptions polylineOptions = new PolylineOptions();
		for (VisitPlan plan : visitPlans) {
			if (!isNull(plan.getLat()) && !isNull(plan.getLng())) {
				log_i("-------lat"+plan.getLat()+"--------"+lng);
			Marker	marker = aMap
						.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.marker_logo))
								.position(
										new LatLng(Double.valueOf(plan.getLat()),
												Double.valueOf(plan.getLng()))));
			marker.setTitle(plan.getPosition());
			marker.setObject(plan);
			markerss.add(marker);
			try {
				polylineOptions.add(new LatLng(Double.valueOf(plan.getLat()),
						Double.valueOf(plan.getLng())));
				showSize(new LatLng(Double.valueOf(plan.getLat()), Double
						.valueOf(plan.getLng())));
			} catch (Exception e) {
			}
		}
	  
		}
		// A polyline needs at least two points, so single or missing positions produce markers
		// only.
		if (markerss.size() >= 2) {
			if (polylineOptions.getPoints().size() >= 2) {
				aMap.addPolyline(polylineOptions
						.width(5)
						.setDottedLine(true)
						.geodesic(true)
						.color(Color.argb(255, 67, 139, 247)));
			}
		}
	}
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

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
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
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			// Every answer adds an entry, a failed one without coordinates, so latlngs reaches
			// plans.size() once every query has answered.
			// 解析result获取地理编码结果
			if (rCode == 0 && geocodeResult != null
					&& geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				address = geocodeResult.getGeocodeAddressList().get(0);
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
			// Results are copied by index, so the i-th answer in arrival order goes to the i-th
			// plan. A failed lookup stores null, which string concatenation turns into the text
			// "null".
			if (latlngs.size() == plans.size()) {
				log_i("划线---");
				for (int i = 0; i < latlngs.size(); i++) {
					log_i(latlngs.get(i).get("lat") + "------===-----");
					log_i(latlngs.get(i).get("lng") + "-------====----");
					plans.get(i).setLat("" + latlngs.get(i).get("lat"));
					plans.get(i).setLng("" + latlngs.get(i).get("lng"));
				}
				draweLines(plans);
			}
		}
	};

	/**
	 * Holds the info window's views for a single getInfoWindow call; a new one is made for every
	 * window.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView type;
		private ImageButton loaction;
		private LinearLayout customer_info;
	}

	private AMap.InfoWindowAdapter infoAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(final Marker marker) {
			// The plan was attached by draweLines, so every marker shown here carries a VisitPlan.
			final VisitPlan visitPlan = (VisitPlan) marker.getObject();
			View view = getLayoutInflater().inflate(R.layout.customer_info_window, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.loaction = (ImageButton) view.findViewById(R.id.location);
			holder.customer_info = (LinearLayout) view
					.findViewById(R.id.customer_info);
			if (!isNull(visitPlan.getName())) {
				holder.name.setText(visitPlan.getName());
			} else {
				holder.name.setText("未选择客户");
			}
			String tt = "xyz";
			if (isNull(visitPlan.getMain_type())) {
				holder.type.setText("");
			} else {
				// A main type of 1 with a secondary type other than 1 to 4, or any unlisted main
				// type, leaves tt at its initial value.
				switch (Integer.valueOf(visitPlan.getMain_type())) {// 1:准客户，2：客户，3：亲友
				case 1:
					switch (Integer.valueOf(visitPlan.getSec_type())) {// 1:A，2：B类，3：C类，4：Z类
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
			holder.customer_info.setTag(R.id.TAG, visitPlan);
			holder.customer_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VisitPlan vp = (VisitPlan) v.getTag(R.id.TAG);
					// Only plans with a real customer id, not empty and not "0", open the customer
					// page; other taps do nothing.
					if (!isNull(vp.getCustomer_id())
							&& !"0".equals(vp.getCustomer_id())) {
						// 客户信息页面
						Intent intent = new Intent(mContext,
								CustomerBaseInfoActivity.class);
						intent.putExtra("customer_id",
								vp.getCustomer_id());
						startActivity(intent);
					}
				}
			});
			holder.loaction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 路线导航
					Intent intent = new Intent(mContext,
							RouteSearchActivity.class);
					intent.putExtra("toPoint", new LatLonPoint(marker
							.getPosition().latitude, marker.getPosition().longitude));
					// Uses the device position from the last location fix as the route start.
					intent.putExtra("fromPoint", new LatLonPoint(lat, lng));
					intent.putExtra("toName", marker.getTitle());
					log_i(marker.getTitle() + "==========" + ">>");
					log_i(new LatLonPoint(marker.getPosition().latitude, marker
							.getPosition().longitude)
							+ "===========" + ">>");
					log_i(new LatLonPoint(lat, lng) + "===============>>");
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

	};
	 
	private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			log_i("========>>" + "marker  click");
			marker.setSnippet("2");
			marker.showInfoWindow();
			// Returning false leaves the map's default click handling in place after the window is
			// shown.
			return false;
		}
	};
	private AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onLocationChanged(Location location) {
		}

		// 得到此次定位的地址信息
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			amapLocation.getAccuracy();
			String province = amapLocation.getProvince();// 省信息
			city = amapLocation.getCity();// 城市信息
			String areaString = amapLocation.getDistrict();// 城区信息
			// Concatenating strings never yields null, so the check below always passes and the
			// first fix triggers stopLocation.
			String location = province + city + areaString;
			lat = amapLocation.getLatitude();
			lng = amapLocation.getLongitude();
			// Centers on the device first; drawing the plans later moves the camera to them.
			showSize(new LatLng(lat, lng));
			if (location != null) {// 此处表示只定位一次，不需要一直定位
				stopLocation();
			}
		}

		// Sends one asynchronous geocode query per plan, with the city from the current fix
		// narrowing the search. Answers come back through geocodeListener, which fills latlngs.
		private void stopLocation() {
			for (int i = 0; i < plans.size(); i++) {
				GeocodeQuery gq = new GeocodeQuery(
						plans.get(i).getAddress(), city);
				geocoderSearch.getFromLocationNameAsyn(gq);
				if (address != null) {
					plans.get(i).setLat("" + Latitude);
					plans.get(i).setLng("" + Longitude);
				}
				log_i(plans.get(i).getLat() + "-----" + plans.get(i).getLng());
			}
			// Stopping updates here keeps the first fix from launching a second round of queries
			// that would push latlngs past plans.size().
			if (lmp != null) {
				lmp.removeUpdates(this);
				lmp.destory();
			}
			lmp = null;
		}
	};
}
