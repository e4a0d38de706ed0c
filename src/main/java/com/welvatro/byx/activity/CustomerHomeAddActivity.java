/*
 * Lets the user edit a home address, then geocodes it before returning it. onCreate starts
 * location updates, and a fix records the current city and stops them. Confirm sends the trimmed
 * text with that city as a geocode query and shows a progress dialog. geocodeListener then does
 * one of three things: returns the first match's latitude and longitude with the address, asks
 * whether to keep an address that matched nothing, or closes the dialog after a failed search.
 * getExras must run before findView, since init reads hint to prefill the field.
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

public class CustomerHomeAddActivity extends ByxActivity{
	private ImageButton back;
	private TextView title,right,count;
	private EditText edit;
	private String hint,name,city;
	private String Latitude="",Longitude="";
	private GeocodeAddress address;
	private GeocodeSearch geocoderSearch;
	private Dialog alertDialog;
	private ByxProgressDialog dialog;
	private LocationManagerProxy lmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_save);
		super.onCreate(savedInstanceState);
		lmp=LocationManagerProxy.getInstance(mContext);
		// Requests AMap fixes from the "lbs" provider, at most every 2000 ms or every 10 m moved,
		// delivered to locationListener.
		lmp.requestLocationUpdates("lbs", 2000, 10, locationListener);
		geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
	}

	@Override
	protected void onDestroy() {
		// Stopping here releases the location updates even if no fix ever arrived.
		stopLocation();
		super.onDestroy();
	}

	private void stopLocation() {
		// The null check plus the reset to null make a second call do nothing, e.g. onDestroy
		// after the listener has already stopped updates.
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
		back=(ImageButton)findViewById(R.id.title_left);
		title=(TextView)findViewById(R.id.title);
		right=(TextView)findViewById(R.id.title_right_text);
		edit=(EditText)findViewById(R.id.edit);
		count=(TextView)findViewById(R.id.text_count);
		init();
	}

	private void init() {
		title.setText("家庭住址");
		right.setText(R.string.confirm);
		if(!isNull(hint)){
			edit.setText(hint);
			// The starting count uses the hint's raw length, e.g. a 12-character hint shows
			// "12/140".
			count.setText(hint.length()+"/"+140);
		}
	}

	@Override
	protected void getExras() {
		// The launching Intent must carry extras. Otherwise getExtras() returns null and this line
		// throws.
		hint=getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				name=edit.getText().toString().trim();
				count.setText(name.length()+"/"+140);
				right.setEnabled(name.length()<=140);
			}
		});
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name=edit.getText().toString().trim();
				// city stays null until a location fix has arrived, so an early tap sends the
				// query without a city.
				GeocodeQuery gq=new GeocodeQuery(name,city);
				geocoderSearch.getFromLocationNameAsyn(gq);
				// The progress dialog is kept in a field because geocodeListener cancels it on
				// every outcome.
				dialog=new ByxProgressDialog(mContext);
				dialog.show();
				break;

			default:
				break;
			}
		}
	};
	
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener=new GeocodeSearch.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {}
		
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Only rCode 0 is treated as success. Any other code just cancels the progress dialog
			// and leaves the user on this screen with nothing returned.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
					// When several matches come back, only the first is used.
					address = result.getGeocodeAddressList().get(0);
				}else {
					dialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("该地址可能无法在地图上显示，是否确定继续添加？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting returns the address with Latitude and Longitude as they
							// stand, without coordinates from this search.
							Intent intent=getIntent();
							intent.putExtra("home_add", name);
							intent.putExtra("latitude", Latitude);
							intent.putExtra("longitude", Longitude);
							setResult(RESULT_OK, intent);
							alertDialog.dismiss();
							finish();
						}
					});
					// The shown dialog is stored in alertDialog so that both button handlers can
					// dismiss it.
					alertDialog=builder.show();
					return;
				}
			} else {
				dialog.cancel();
				return;
			}
			log_i("Latitude---"+address.getLatLonPoint().getLatitude());
			log_i("Longitude---"+address.getLatLonPoint().getLongitude());
			// Coordinates become strings by concatenation, e.g. latitude 39.9 becomes "39.9", to
			// match the string extras the caller reads.
			Latitude=address.getLatLonPoint().getLatitude()+"";
			Longitude=address.getLatLonPoint().getLongitude()+"";
			dialog.cancel();
			Intent intent=getIntent();
			intent.putExtra("home_add", name);
			intent.putExtra("latitude", Latitude);
			intent.putExtra("longitude", Longitude);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	private AMapLocationListener locationListener=new AMapLocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		
		@Override
		public void onProviderEnabled(String provider) {}
		
		@Override
		public void onProviderDisabled(String provider) {}
		
		@Override
		public void onLocationChanged(Location location) {}
		
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			float accuracy=aLocation.getAccuracy();
			String province=aLocation.getProvince();
			String city=aLocation.getCity();
			String district=aLocation.getDistrict();//区 
			String location=province+city+district;
			Double latitude_d=aLocation.getLatitude();
			Double longitude_d=aLocation.getLongitude();
			// The local city shadows the field, so the qualified name is needed to store it for
			// the next geocode query.
			CustomerHomeAddActivity.this.city=city;
			if(location!=null&&location!=""){
				stopLocation();
			}
		}
	};
}
