/*
 * Drives a visit home screen in an Android fragment: it shows ads and a two-level list of media
 * types, lets the user pick a city district, and handles daily sign-in by location. On creation it
 * starts an AMap location request and fetches ads and media types; server replies come back
 * through the ByxFragment callbacks, which fill shared lists and then rebuild or refresh one
 * adapter. Two location listeners share one manager proxy: alistener fills in the city name on the
 * first fix that has one, and listener sends the sign-in request on its first fix. stopLocation
 * tears the proxy down and nulls it, so whoever needs location next must create a new one.
 */
package com.welvatro.byx.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.LocalCustomerActivity;
import com.welvatro.byx.activity.LocationActivity;
import com.welvatro.byx.activity.LocationUploadActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.VipDredgeActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.adapter.CommunicationModiAdapter;
import com.welvatro.byx.dialog.DistictPopupMenu;
import com.welvatro.byx.entity.District;
import com.welvatro.byx.entity.SecType;
import com.welvatro.byx.entity.Type;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.HangouButtonDialog;
import com.welvatro.byx.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.model.Image;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class VisitFragment extends ByxFragment implements Runnable,View.OnClickListener {
	private TextView tv_left;
	private TextView right;
	private LinearLayout visit_city_left;//城市定位左边按钮
	private FrameLayout fl_title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressbar;
	private TextView drege_vip,know;
	private ExpandableListView expand;//主要列表
	private FrameLayout fl_workplatform,fl_locationupload,fl_localcustomer,fl_visitplan,fl_logandsummary;//功能入口
	private FrameLayout fl_sign;//签到按钮
	private CommunicationModiAdapter adapter;//列表适配器
	private PopupWindow mWindow;
	private DistrictPop districtpop;//选择区域的popup
	private Dialog dialog;
	private ArrayList<District> districts = null;//存储区域的数据的集合
	/**
	 * Static, so it outlives this fragment and is shared with any other instance; run() treats
	 * null as meaning no fix with a city has arrived yet.
	 */
	private static AMapLocation aMapLocation;// 用于判断定位超时	
	private Handler handler = new Handler();

	private ArrayList<Image> ads = new ArrayList<Image>();
	private static String city_name="";
	private LocationManagerProxy mAMapLocationManager;//定位client端代理
	private String city;//当前定位城市
	/**
	 * Filled by alistener from each fix and read by stopLocation, which may upload them with
	 * districtSave, even when it is the sign-in listener that stops location.
	 */
	private String province_p = "", city_p = "", district_p = "";
	private Double lat,lng;
	private String address;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and init() comes after the location request, so
		// tv_left must already be bound by then.
		setContentView(R.layout.fragment_visit);
		super.onCreate(savedInstanceState);
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		}
		city_name=XtomSharedPreferencesUtil.get(getActivity(), "city_name");
		// Asks the "lbs" provider for fixes at most every 5000 ms or after a 10 m move; alistener
		// keeps getting them until one carries a non-empty city.
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, alistener);
		init();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case TYPE_LIST:
		case MEDIA_TYPE_LIST:
			layout.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * types and secTypes are parallel: secTypes.get(i) holds the children of types.get(i), and
	 * dealData rebuilds it after every reload.
	 */
	private ArrayList<Type> types=new ArrayList<Type>();
	private ArrayList<ArrayList<SecType>> secTypes=new ArrayList<ArrayList<SecType>>();
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information=netTask.getHttpInformation();
		switch (information) {
		case GET_AD_LIST: {
			ByxArrayResult<Image> result = (ByxArrayResult<Image>) baseResult;
			// Each list is cleared and refilled in place rather than replaced, because the adapter
			// is built only once from these same list fields.
			ads.clear();
			ads.addAll(result.getObjects());
			refreshData();
		}break;
		case GET_AREA_LIST: {
			ByxArrayResult<District> DisResult = (ByxArrayResult<District>) baseResult;
			// districtpop is already set here, since getDistrictList is only called from
			// citySelectListener right after the popup is created.
			districts.clear();
			districts.addAll(DisResult.getObjects());
			districtpop.setdistricts(districts);
		}break;
		case SIGN:
			XtomToastUtil.showLongToast(getActivity(), "签到成功", 1000);
			User user=ByxApplication.getInstance().getUser_2();
			// Marking the cached user as signed makes the next tap on fl_sign show the
			// already-signed dialog instead of starting another location request.
			user.setIs_sign("1");
			ByxApplication.getInstance().setUser(user);
			break;
		case MEDIA_TYPE_LIST:
			ByxArrayResult<Type> tResult=(ByxArrayResult<Type>) baseResult;
			layout.refreshSuccess();
			types.clear();
			types.addAll(tResult.getObjects());
			dealData();
			refreshData();
			// Expands indexes 0 through types.size(), one more group than there are types; for
			// example, with 3 types the groups 0, 1, 2 and 3 are expanded.
			for (int i = 0; i < types.size()+1; i++) {   
				expand.expandGroup(i);   
			} 
			break;
		case BLOG_MARK:
			String type_id=netTask.getParams().get("type_id");
			// A type_id of "1" flags the user as read; any other id flags the parent Type of the
			// adapter's current secType. Either way the list is redrawn.
			if ("1".equals(type_id)) {
				if (ByxUtil.getUser()!=null)
					ByxUtil.getUser().setIs_read("1");
			}else {
				for (Type type : types) {
					if (type.getId().equals(adapter.secType.getParent_id())) {
						type.setIs_read("1");
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * The first call builds the adapter over ads, types and secTypes; later calls only notify it,
	 * so the changes must be made to those lists in place.
	 */
	private void refreshData() {
		if (adapter==null) {
			adapter=new CommunicationModiAdapter(getActivity(), ads, types, secTypes,this);
			expand.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	private void dealData() {
		secTypes.clear();
		for (Type type : types) {
			secTypes.add(type.getTypes());
		}
	}
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information=netTask.getHttpInformation();
		switch (information) {
		case CONVERSE_INFO:
			showTextDialog(baseResult.getMsg());
			break;
			case TYPE_LIST:
			case MEDIA_TYPE_LIST:
				layout.refreshFailed();
				showTextDialog(baseResult.getMsg());
				break;
			case SIGN:
				showTextDialog(baseResult.getMsg());
				break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information=netTask.getHttpInformation();
		switch (information) {
		case CONVERSE_INFO:
			showTextDialog("获取失败");
			break;
		case TYPE_LIST:
		case MEDIA_TYPE_LIST:
			layout.refreshFailed();
			showTextDialog("获取失败");
			break;
		case SIGN:
			showTextDialog("签到失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		right=(TextView) findViewById(R.id.visit_title_right);
		visit_city_left=(LinearLayout) findViewById(R.id.visit_title_left);
		tv_left=(TextView) findViewById(R.id.tv_visit_title_city);
		fl_title=(FrameLayout) findViewById(R.id.fl_title);
		expand=(ExpandableListView) findViewById(R.id.expand);
		fl_workplatform=(FrameLayout) findViewById(R.id.fl_workplatform);
		fl_locationupload=(FrameLayout) findViewById(R.id.fl_locationupload);
		fl_localcustomer=(FrameLayout) findViewById(R.id.fl_localcustomer);
		fl_visitplan=(FrameLayout) findViewById(R.id.fl_visitplan);
		fl_logandsummary=(FrameLayout) findViewById(R.id.fl_logandsummary);
		fl_sign=(FrameLayout) findViewById(R.id.fl_sign);
		layout=(RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
	}

	/**
	 * Shows the city saved from an earlier run, if there is one, before any new fix arrives; then
	 * asks for ads and media types, and the replies are handled in callBackForServerSuccess.
	 */
	private void init() {
		//初始化
		districts = new ArrayList<District>();
		if (!isNull(XtomSharedPreferencesUtil.get(getActivity(), "city_name"))) {
			tv_left.setText(XtomSharedPreferencesUtil.get(getActivity(), "city_name"));
		}
		getNetWorker().AdGet();
		getMediaTypeList();
	}

	private void getMediaTypeList() {
		getNetWorker().mediaTypeList();
	}

	@Override
	protected void setListener() {
		fl_sign.setOnClickListener(this);
		fl_workplatform.setOnClickListener(this);
		fl_localcustomer.setOnClickListener(this);
		fl_locationupload.setOnClickListener(this);
		fl_visitplan.setOnClickListener(this);
		fl_logandsummary.setOnClickListener(this);
		visit_city_left.setOnClickListener(citySelectListener);
		layout.setOnStartListener(onStartListener);
		// Only pull-to-refresh is enabled; it reloads just the media types, while the ads keep the
		// list from the first load.
		layout.setLoadmoreable(false);
	}
	private android.view.View.OnClickListener citySelectListener = new android.view.View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// A new pop is made on every click, but DistrictPop is built only once and receives
			// the mWindow that exists at that moment.
			mWindow = new pop(getActivity());
			if (districtpop == null) {
				districtpop = new DistrictPop(getActivity());
			}
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.location_arrow), null);
			districtpop.setgridviewclick(districtclicklistener);
			districtpop.setnowlisner(nowcityclicklistener);
			// The district request uses the city saved in preferences, so it follows the last
			// located or saved city, not one picked in LocationActivity.
			city=XtomSharedPreferencesUtil.get(getActivity(), "city_name");
			districtpop.showAsDropDown(v,city);
			// 获取区域数据
			getDistrictList();
		}
	};
	// 选择区域
	private AdapterView.OnItemClickListener districtclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			log_w("position = " + position + ", id =" + id);
			District sel_dis = districts.get(position);
			String selid = sel_dis.getId();

			// An id of "0" stands for the whole city: only the city name is shown, and "0" and
			// "全城" are saved as the area. Otherwise the label joins the two names, e.g. city "A"
			// with district "B" gives "A - B".
			if ("0".equals(selid)) {// 全城
				tv_left.setText(city_name);
				XtomSharedPreferencesUtil.save(getActivity(), "area_id", "0");
				XtomSharedPreferencesUtil.save(getActivity(), "area_name", "全城");
			} else {
				tv_left.setText(city_name + " - " + sel_dis.getName());
				XtomSharedPreferencesUtil.save(getActivity(), "area_id", sel_dis.getId());
				XtomSharedPreferencesUtil.save(getActivity(), "area_name", sel_dis.getName());
			}
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.location_arrow),
					null);
			districtpop.dimiss(); // 选择后隐藏下拉窗
		}
	};

	private android.view.View.OnClickListener nowcityclicklistener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 进入定位页面选择城市
			Intent it = new Intent(getActivity(), LocationActivity.class);
			it.putExtra("address", city_name);
			// Request code 1 is the one onActivityResult handles, reading the chosen city from the
			// "address" extra.
			startActivityForResult(it, 1);
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.location_arrow),
					null);
			districtpop.dimiss();// 隐藏下拉窗
		}
	};
	private void getDistrictList() {
		getNetWorker().districtGet(city);
	}

	private AMapLocationListener alistener = new AMapLocationListener() {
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
			String city_current = location.getCity();
			province_p = location.getProvince();
			city_p = location.getCity();
			district_p = location.getDistrict();
			if (!isNull(city_current)) {
				aMapLocation = location;
				city_name = city_current;
				tv_left.setText(city_name);
				log_i(city_name
						+ "-----------------------");
				XtomSharedPreferencesUtil.save(getActivity(), "city_name",
						city_name);
				stopLocation();
			}
		}
	};
	
	/**
	 * Whenever this window is dismissed the city label's arrow is switched to the up icon; the
	 * other paths set location_arrow.
	 */
	private class pop extends PopupWindow {
		public pop(Context context) {
			super(context);
		}

		@Override
		public void dismiss() {
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources()
							.getDrawable(R.drawable.location_arrow_up), null);
			super.dismiss();
		}
	}
	private class DistrictPop extends DistictPopupMenu {
		public DistrictPop(Context context) {
			super(context, mWindow);

		}

		@Override
		public void dimiss() {
			super.dimiss();
		}
	}

	/**
	 * Saves the located province, city and district to the server only while the user's
	 * is_save_district flag is "0", and then always releases location.
	 */
	private void stopLocation() {
		User user = ByxApplication.getInstance().getUser_2();
		if (user != null && user.getIs_save_district().equals("0")) {
			getNetWorker().districtSave(user.getToken(), province_p, city_p,
					district_p);
		}
		removeLocationUpdates();
	}

	/**
	 * Removes both listeners and destroys the proxy, then sets it to null, so the sign-in path and
	 * onCreate create a new one when they need it.
	 */
	private void removeLocationUpdates() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(alistener);
			mAMapLocationManager.removeUpdates(listener);
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}
	}

	@Override
	public void onDestroy() {
		removeLocationUpdates();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result handling and super.onActivityResult run only for RESULT_OK; other
		// results are dropped.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				city_name = data.getExtras().getString("address");
				tv_left.setText(city_name);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void run() {
		// 如果定位失败则提示
		if (aMapLocation == null) {
			XtomToastUtil.showLongToast(getActivity(), "未能定位成功，请稍后再试");
			stopLocation();
		}
	}
	@Override
	public void onClick(View v) {
		// The user is read before the switch; each entry except fl_workplatform continues only
		// when checkLogin() returns false.
		User user=ByxApplication.getInstance().getUser_2();
		switch (v.getId()) {
		case R.id.fl_workplatform:
			((TabActivity) getActivity()).setRbtn();
			break;
		case R.id.fl_locationupload:
			if (!checkLogin()) {
				Intent intent = new Intent(getActivity(), LocationUploadActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fl_localcustomer:
			if (!checkLogin()) {
				Intent intentGeo=new Intent(getActivity(), LocalCustomerActivity.class);
				startActivity(intentGeo);
			}
			break;
		case R.id.fl_visitplan:
			if (!checkLogin()) {
				// Users whose isvip is "0" get the upgrade dialog instead of the visit plan or log
				// screens.
				if ("0".equals(user.getIsvip())) {
					showDialog();
				}else {
					Intent intents = new Intent(getActivity(), VisitPlanActivity.class);
					startActivity(intents);
				}
			}
			break;
		case R.id.fl_logandsummary:
			if (!checkLogin()) {
				if ("0".equals(user.getIsvip())) {
					showDialog();
				}else {
					Intent intentSummary = new Intent(getActivity(), LogAndSummaryActivity.class);
					startActivity(intentSummary);
				}
			}
			break;
		case R.id.fl_sign:
			if (!checkLogin()) {
				if ("1".equals(user.getIs_sign())) {
					hangouDialog=new HangouButtonDialog(getActivity());
					hangouDialog.setText("您今天已签到");
					hangouDialog.setButtonListener(buttonListener);
				}else {
					if (mAMapLocationManager == null) {
						mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
					}
					// Sign-in goes through location: listener sends the sign request on the next
					// fix, and callBackForServerSuccess marks the user as signed.
					mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, listener);
				}
			}
			break;
		default:
			break;
		}
	}

	private AMapLocationListener listener = new AMapLocationListener() {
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
		
		// The first fix is used as it is, with no check on city or accuracy; longitude is passed
		// before latitude, and the request is followed by stopLocation.
		@Override
		public void onLocationChanged(AMapLocation location) {
			location.getProvince();
			location.getCity();
			location.getDistrict();
			lat = location.getLatitude();
			lng = location.getLongitude();
			address = location.getAddress();
			getNetWorker().sign(ByxUtil.getToken(), address, lng.toString(), lat.toString());
			stopLocation();
		}
	};
	/**
	 * dialog is set to the result of builder.show(), and both buttons dismiss it through that
	 * field; the VIP button first opens VipDredgeActivity.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View vv = LayoutInflater.from(getActivity())
				.inflate(R.layout.drege_vip_dialog, null);
		drege_vip = (TextView) vv.findViewById(R.id.drege_vip);
		know=(TextView) vv.findViewById(R.id.know);
		know.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		drege_vip.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), VipDredgeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setView(vv);
		dialog = builder.show();
	}

	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener=new XtomRefreshLoadmoreLayout.OnStartListener() {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			getMediaTypeList();
		}
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}
	}; 
}
