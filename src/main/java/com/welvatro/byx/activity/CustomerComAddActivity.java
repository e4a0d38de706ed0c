/*
 * Edits a company address and returns it with coordinates to the caller. On confirm, the trimmed
 * text is geocoded asynchronously through AMap while a progress dialog shows. The first match's
 * latitude and longitude, as strings, go on the launching intent with the text under com_add,
 * latitude and longitude, and are returned with RESULT_OK. When nothing is found, the user may
 * still return the text, with the coordinate fields at their initial values. Location updates run
 * from creation until stopLocation is called, and only the city is kept from them.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.dialog.ByxProgressDialog;

public class CustomerComAddActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right, count;
	private EditText edit;
	private String name;
	private ByxProgressDialog dialog;
	private GeocodeAddress address;
	private GeocodeSearch geocoderSearch;
	private Dialog alertDialog;
	private LocationManagerProxy lmp;
	private String city;
	/**
	 * Set only from a successful geocode, so they keep their initial values when returned after a
	 * failed search.
	 */
	private String Latitude = "", Longitude = "";
	private String hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_save);
		super.onCreate(savedInstanceState);
		lmp = LocationManagerProxy.getInstance(mContext);
		// Requests updates from the AMap lbs provider with a 2000 ms interval and a 10 m minimum
		// distance.
		lmp.requestLocationUpdates("lbs", 2000L, 10.0F, locationListener);
		geocoderSearch = new GeocodeSearch(mContext);
		// Geocode results arrive on geocodeListener, which closes the progress dialog and decides
		// whether to return.
		geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	/**
	 * Called both from the location callback and from onDestroy; the null check and the reset make
	 * a second call do nothing.
	 */
	private void stopLocation() {
		if (lmp != null) {
			lmp.removeUpdates(locationListener);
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

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.text_count);
		init();
	}

	private void init() {
		title.setText("单位地址");
		right.setText(R.string.confirm);
		// The hint is shown only if getExras has filled it before this runs; the counter then
		// starts at its length, so a 12-character hint shows 12/140.
		if (!isNull(hint)) {
			edit.setText(hint);
			count.setText(hint.length() + "/140");
		}
	}

	@Override
	protected void getExras() {
		// The launching intent must carry an extras bundle, though the hint key inside it may be
		// absent.
		hint = getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				name = edit.getText().toString().trim();
				count.setText(name.length() + "/140");
				// While the trimmed text passes 140 characters, confirming is disabled.
				right.setEnabled(name.length() <= 140);

			}
		});

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name = edit.getText().toString().trim();
				// No city is passed, so the search is not narrowed by the city recorded from
				// location.
				GeocodeQuery query = new GeocodeQuery(name, null);
				geocoderSearch.getFromLocationNameAsyn(query);
				// A new progress dialog is made for each press, and the geocode callback cancels
				// whichever one is current.
				dialog = new ByxProgressDialog(mContext);
				dialog.show();
				break;

			default:
				break;
			}
		}
	};
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode) {

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// rCode 0 is treated as success; any other code closes the dialog and leaves the
			// screen open without a message.
			if (rCode == 0) {

				// No match: asks the user whether to keep the address even though it may not show
				// on a map.
				if (result == null
						|| result.getGeocodeAddressList() == null
						|| result.getGeocodeAddressList().size() <= 0) {
					dialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("该地址可能无法在地图上显示，是否确定继续添加？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();

								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Reusing the launching intent sends any extras the caller
									// passed, such as hint, back along with the result.
									Intent intent = getIntent();
									intent.putExtra("com_add", name);
									intent.putExtra("latitude", Latitude);
									intent.putExtra("longitude", Longitude);
									setResult(RESULT_OK, intent);
									alertDialog.dismiss();
									finish();

								}
							});
					// alertDialog is stored so that both button handlers can dismiss it.
					alertDialog = builder.show();
					return;
				} else {
					// Only the first candidate address is used.
					address = result.getGeocodeAddressList().get(0);
				}

			} else {
				dialog.cancel();
				return;
			}
			log_i("Latitude---" + address.getLatLonPoint().getLatitude());
			log_i("Longitude---" + address.getLatLonPoint().getLongitude());
			// Coordinates are returned as decimal strings built by concatenation.
			Latitude = address.getLatLonPoint().getLatitude() + "";
			Longitude = address.getLatLonPoint().getLongitude() + "";
			dialog.cancel();
			Intent intent = getIntent();
			intent.putExtra("com_add", name);
			intent.putExtra("latitude", Latitude);
			intent.putExtra("longitude", Longitude);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			float bac = location.getAccuracy();
			String province = location.getProvince();
			String city = location.getCity();
			String district = location.getDistrict();
			String address = province + city + district;
			Double lat = location.getLatitude();
			Double lon = location.getLongitude();
			// Only the city from the fix is stored; the other values read here are not kept.
			CustomerComAddActivity.this.city = city;
			if (address != null && address != "") {
				stopLocation();
			}

		}
	};

}
