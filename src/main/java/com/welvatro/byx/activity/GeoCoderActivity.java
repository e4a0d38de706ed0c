/*
 * Shows a map and, when first created, fires an asynchronous geocode search for each of three
 * fixed address strings within one fixed city. Each callback logs the latitude and longitude of
 * the first match it reports. The activity forwards its onCreate, onResume, onPause and onDestroy
 * to the MapView. The search listener writes into the shared address field, and callbacks may come
 * back in any order, so each log line shows whatever address holds at that moment.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class GeoCoderActivity extends ByxActivity {

	/**
	 * init sends each entry as a separate query, paired with the same city string.
	 */
	private static final String[] ADDRESS = { "山东建筑大学",
			"山东省济南市遥墙", "诚基中心" };
	/**
	 * Holds the first match of the most recent search that returned code 0 with a non-empty list,
	 * and stays null until then.
	 */
	private GeocodeAddress address;
	private MapView mv;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	private GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Only code 0 with a non-empty address list replaces address; otherwise the earlier
			// value is kept and logged again if present.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					address = result.getGeocodeAddressList().get(0);
				}
			} 
			log_i("rCode"+rCode);
			if (address != null) {
				log_i("Latitude---" + address.getLatLonPoint().getLatitude());
				log_i("Longitude---" + address.getLatLonPoint().getLongitude());
			}
		}
	};
	private GeocodeSearch.OnGeocodeSearchListener listener1 = new GeocodeSearch.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					address = result.getGeocodeAddressList().get(0);
				}
			} 
			log_i("rCode"+rCode);
			if (address != null) {
				log_i("Latitude1---" + address.getLatLonPoint().getLatitude());
				log_i("Longitude1---" + address.getLatLonPoint().getLongitude());
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map_select);
		// The map view receives onCreate with the saved state before init calls getMap on it.
		mv = (MapView) findViewById(R.id.mv);
		// 创建地图
		mv.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		init();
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
	protected void onDestroy() {
		// The map view is destroyed before the superclass teardown, the reverse of the order used
		// in onResume and onPause.
		mv.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void findView() {

	}
	private void init() {
		String city = XtomSharedPreferencesUtil.get(mContext, "city_name");
		log_i("city-----"+city);
		// Because of the null check on aMap, the searches start only while the map has not yet
		// been fetched, so once per activity instance.
		if (aMap == null) {
			aMap = mv.getMap();
			for (int i = 0 ;i < ADDRESS.length ; i++ ) {
				// Each address gets its own GeocodeSearch, all sharing listener; geocoderSearch
				// ends up referring to the last one created.
				geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(listener);
				// GeocodeQuery takes the address text and the city to search within.
				GeocodeQuery gq = new GeocodeQuery(ADDRESS[i],"济南市");
				geocoderSearch.getFromLocationNameAsyn(gq);
			}
			
		}
	}
	
	

	@Override
	protected void getExras() {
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

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask,
			int failedType) {
	}

	@Override
	protected void setListener() {

	}


}
