/*
 * Plans bus, driving and walking routes between two points passed in the intent, using the AMap
 * RouteSearch service, and shows them in one list that a radio group switches between. The three
 * searches run as a chain: the bus callback starts the driving search, the driving callback starts
 * the walking search, and the walking callback calls serachFinish to reveal the list. Each mode
 * keeps its own Route list and adapter. The swap button exchanges start and end and reruns the
 * whole chain. Of the network callbacks inherited from the base activity, only callBeforeDataBack
 * does anything.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.RouteListAdapter;
import com.welvatro.byx.entity.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线算择页面
 * 
 */
public class RouteSearchActivity extends ByxActivity implements
		RouteSearch.OnRouteSearchListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private TextView titleRight;
	private TextView temp_t1;
	private TextView temp_t2;
	private ImageButton turnbtn;
	private RadioGroup radioGroup;
	private ListView route_list;
	private ProgressBar progressbar;
	/**
	 * Each adapter is built on the matching list below, so those lists are cleared in place and
	 * never replaced.
	 */
	private RouteListAdapter busAdapter, carAdapter, walkAdapter;
	private RouteSearch routeSearch;
	/**
	 * Start and end of every query. The swap button exchanges them, so they do not stay tied to
	 * their extra keys.
	 */
	private LatLonPoint toPointExra, fromPointExra;
	private String toNameExra;
	private ArrayList<Route> busRoutes = new ArrayList<Route>(),
			carRoutes = new ArrayList<Route>(),
			walkRoutes = new ArrayList<Route>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_routesearch);
		super.onCreate(savedInstanceState);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		busAdapter = new RouteListAdapter(this, busRoutes);
		busAdapter.setEmptyString("抱歉\n" + "没有查到公交线路");
		carAdapter = new RouteListAdapter(this, carRoutes);
		carAdapter.setEmptyString("抱歉\n" + "没有查到驾车线路");
		walkAdapter = new RouteListAdapter(this, walkRoutes);
		walkAdapter.setEmptyString("抱歉\n" + "没有查到步行线路");
		// findView and getExras are not called in this method, so route_list, progressbar, turnbtn
		// and both points must already be set when this runs.
		startSearch();
	}

	private void startSearch() {
		route_list.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		// The swap listener is removed until serachFinish adds it back, so start and end cannot be
		// swapped while a chain is still running.
		turnbtn.setOnClickListener(null);
		// Clearing all three lists keeps a repeated search from adding its results to the old
		// ones.
		busRoutes.clear();
		carRoutes.clear();
		walkRoutes.clear();
		// Starts only the bus search; the callbacks go on to driving and walking.
		searchRouteResult(1);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.title);
		titleLeft = (ImageButton) findViewById(R.id.title_left);
		titleRight = (TextView) findViewById(R.id.title_right_text);
		temp_t1 = (TextView) findViewById(R.id.temp_t1);
		temp_t2 = (TextView) findViewById(R.id.temp_t2);
		turnbtn = (ImageButton) findViewById(R.id.turnbtn);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		route_list = (ListView) findViewById(R.id.route_list);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		toPointExra = mIntent.getParcelableExtra("toPoint");
		fromPointExra = mIntent.getParcelableExtra("fromPoint");
		toNameExra = mIntent.getStringExtra("toName");
	}

	@Override
	protected void setListener() {
		titleText.setText("查看线路");
		titleLeft.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				RouteSearchActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);

		temp_t1.setText("我的位置");
		temp_t2.setText(toNameExra);
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType) {
		// routeType 1, 2 and 3 map to bus, driving and walking; any other value sends no query and
		// no callback, so the chain stops.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				fromPointExra, toPointExra);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, // 公交查询模式
					getCityName(), 0);// 是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// errorCode is not checked; only a non-null result with at least one path is used.
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<BusPath> paths = result.getPaths();
			for (BusPath path : paths) {
				long duration = path.getDuration();
				String durationStr = "预计" + ByxUtil.transDuration(duration);
				float distance = path.getDistance();
				String distanceStr1 = "总计"+ByxUtil.transDistance(distance);
				List<BusStep> steps = path.getSteps();
				String buslineStr = "";
				// Each step with a bus line adds the text before its first "路" plus "路转". For
				// example, lines "12路(A--B)" and "K5路(C--D)" give "12路转K5路转". A name without "路"
				// is kept whole.
				for (BusStep step : steps) {
					RouteBusLineItem busline = step.getBusLine();
					if (busline != null) {
						String name = busline.getBusLineName();
						String[] buslines = name.split("路");
						buslineStr += buslines[0] + "路转";
					}
				}
				// 去掉末尾多余的"转"
				if (buslineStr.length() > 0) {
					buslineStr = buslineStr.substring(0, buslineStr.length() - 1);
				}

				busRoutes.add(new Route(buslineStr, durationStr,distanceStr1, path,
						null, null, fromPointExra, toPointExra));
			}
		} else {
			log_i("公交路线查询失败");
		}
		// Runs after success and after failure alike, so a failed bus search still leads on to
		// driving.
		searchRouteResult(2);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<DrivePath> paths = result.getPaths();
			for (DrivePath path : paths) {
				long duration = path.getDuration();
				String durationStr = "预计" + ByxUtil.transDuration(duration);
				float distance = path.getDistance();
				String distanceStr = "总计" + ByxUtil.transDistance(distance);
				// The title puts distance first, as in "总计X,预计Y".
				String title = distanceStr + "," + durationStr;
				carRoutes.add(new Route(title, durationStr,distanceStr, null, path, null,
						fromPointExra, toPointExra));
			}
		} else {
			log_i("驾车路线查询失败");
		}
		// The next step is the walking search, again whatever this search returned.
		searchRouteResult(3);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			List<WalkPath> paths = result.getPaths();
			for (WalkPath path : paths) {
				long duration = path.getDuration();
				String durationStr = "预计" + ByxUtil.transDuration(duration);
				float distance = path.getDistance();
				String distanceStr = "总计" + ByxUtil.transDistance(distance);
				String title = distanceStr + "," + durationStr;

				walkRoutes.add(new Route(title, durationStr,distanceStr, null, null, path,
						fromPointExra, toPointExra));
			}
		} else {
			log_i("步行路线查询失败");
		}
		// Ends the chain. It is reached only when a walking callback arrives.
		serachFinish();
	}

	/**
	 * 搜索结束
	 */
	private void serachFinish() {
		route_list.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		// Shows the list for the mode already checked. If no button is checked, no adapter is set.
		int radioId = radioGroup.getCheckedRadioButtonId();
		switch (radioId) {
		case R.id.bus_btn:
			route_list.setAdapter(busAdapter);
			break;
		case R.id.car_btn:
			route_list.setAdapter(carAdapter);
			break;
		case R.id.walk_btn:
			route_list.setAdapter(walkAdapter);
			break;
		}

		// The swap listener is attached only here, so the button works only after a full chain has
		// finished.
		turnbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 交换起点与终点
				LatLonPoint temPoint = toPointExra;
				toPointExra = fromPointExra;
				fromPointExra = temPoint;
				// 交换起点与终点名称
				String m = temp_t1.getText().toString();
				String t = temp_t2.getText().toString();
				temp_t2.setText(m);
				temp_t1.setText(t);
				// Reruns all three searches with the swapped points.
				startSearch();
			}
		});
	}

	/**
	 * 当选择改变时
	 */
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Can also run during a search, while the list is hidden. The chosen adapter is set at
			// once and shows the lists as they are filled.
			switch (checkedId) {
			case R.id.bus_btn:
				route_list.setAdapter(busAdapter);
				break;
			case R.id.car_btn:
				route_list.setAdapter(carAdapter);
				break;
			case R.id.walk_btn:
				route_list.setAdapter(walkAdapter);
				break;
			}
		}

	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// Only ADVICE_ADD gets a progress dialog; every other request passes through.
		case ADVICE_ADD:
			showProgressDialog("正在提交您的宝贵意见");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		// No request gets special handling here. The same holds for the three callbacks below.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}
}
