/*
 * Shows one planned route on an AMap map and, below it, a collapsible list of text directions for
 * that route. The Route comes from the intent's "route" extra. Once the map has loaded, the route
 * is drawn as a bus, driving or walking overlay, and each path step is turned into a sentence
 * stored in steps. ss() then builds rows from those sentences and works out the height of the
 * expanded panel. A tap or a vertical swipe on f1_lay animates the ScrollView's height open or
 * shut, and listup and in_animation track the panel's state across the gesture and animation
 * callbacks.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Route;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomWindowSize;

public class RouteMapActivity extends ByxActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {
	private MapView mapView;
	private AMap aMap;
	private ImageButton back_btn;
	private LinearLayout f1_lay, liner_lay;
	private ScrollView scrollview;
	private GestureDetector mGestureDetector;// 手势控制器
	private TextView route_1, route_2;
	private Route routeExra;
	/**
	 * Direction sentences from every non-null path in routeExra, in the order bus, drive, walk;
	 * ss() rebuilds the rows from the whole list.
	 */
	private ArrayList<String> steps = new ArrayList<String>();
	/**
	 * Height in pixels of the expanded panel, set by ss(): the sum of the row heights, capped at
	 * 30% of the screen height.
	 */
	private int scrool_max = 0;
	/**
	 * True while the panel is expanded; it is flipped only when an animation ends, not when one
	 * starts.
	 */
	private boolean listup = false;
	/**
	 * Set as soon as an open or close is requested; while it is true, scroll and fling gestures
	 * are ignored.
	 */
	private boolean in_animation = false;
	private int mAnimationDuration = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_routemap);
		super.onCreate(savedInstanceState);
		// mapView is assigned only in findView, so findView must have run before this line, or the
		// call throws a NullPointerException.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
	}

	/**
	 * 初始化amap对象
	 */
	private void initMap() {
		// Each non-null path clears the map before drawing. If more than one path is set, only the
		// last one drawn stays: walk over drive over bus.
		if (aMap != null) {
			aMap.getUiSettings().setZoomControlsEnabled(false);
			BusPath busPath = routeExra.getBusPath();
			if (busPath != null) {
				aMap.clear();
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
						busPath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				// Removes any markers and lines this overlay left before adding new ones.
				// zoomToSpan then moves the camera to fit the from and to points.
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
			DrivePath drivePath = routeExra.getDrivePath();
			if (drivePath != null) {
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
			WalkPath walkPath = routeExra.getWalkPath();
			if (walkPath != null) {
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		f1_lay = (LinearLayout) findViewById(R.id.f1_lay);
		route_1 = (TextView) findViewById(R.id.route_1);
		route_2 = (TextView) findViewById(R.id.route_2);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		liner_lay = (LinearLayout) findViewById(R.id.liner_lay);
	}

	@Override
	protected void getExras() {
		routeExra = mIntent.getParcelableExtra("route");
	}

	@Override
	protected void setListener() {
		// routeExra must already have been filled by getExras, or this throws a
		// NullPointerException.
		route_1.setText(routeExra.getDistance());
		route_2.setText(routeExra.getTime());
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置路线步骤内容
	 */
	private void initSteps() {
		BusPath busPath = routeExra.getBusPath();
		if (busPath != null) {
			// This local list hides the steps field, so the code writes to the field through
			// this.steps.
			List<BusStep> steps = busPath.getSteps();
			for (BusStep step : steps) {
				RouteBusLineItem item = step.getBusLine();
				RouteBusWalkItem walkItem = step.getWalk();
				if (item != null) {
					String dn = item.getDepartureBusStation()
							.getBusStationName();
					float fd = walkItem != null ? walkItem.getDistance() : 0;
					// A walk of 10 m or less to the boarding stop is left out, so only the ride
					// sentence is added for that step.
					if (fd > 10) {// 超过10米加入步行到公交站信息
						String sd = ByxUtil.transDistance(fd);
						String walk = "步行" + sd + ",到达" + dn + "站";
						this.steps.add(walk);
						log_i("walk==" + walk);
					}
					String an = item.getArrivalBusStation().getBusStationName();
					// Adds one to the number of stations passed between boarding and alighting;
					// for example, 3 gives "经过4站".
					int num = item.getPassStationNum() + 1;
					String busName = item.getBusLineName();
					// Keeps the text before the first "路" and adds "路" back: "12路(A--B)" becomes
					// "12路". A name without "路" stays whole and gets "路" added at the end.
					String name = busName.split("路")[0] + "路";
					String bus = "乘坐" + name + "经过" + num + "站,到达" + an + "站下车";
					this.steps.add(bus);
					log_i("bus=" + bus);
				} else {
					// A step with no bus line is taken as the final walk to the destination.
					float fd = walkItem.getDistance();
					String sd = ByxUtil.transDistance(fd);
					String walk = "步行" + sd + ",到达目的地";
					this.steps.add(walk);
					log_i("walk==" + walk);
				}
			}
			ss();
		}
		DrivePath drivePath = routeExra.getDrivePath();
		if (drivePath != null) {
			List<DriveStep> steps = drivePath.getSteps();
			for (DriveStep driveStep : steps) {
				String action = driveStep.getAction();
				String i = driveStep.getInstruction();
				String drive;
				// The action text, when present, goes before the instruction with a comma;
				// otherwise the instruction is used alone.
				if (!isNull(action))
					drive = action + "," + i;
				else
					drive = i;
				this.steps.add(drive);
				log_i("drive=" + drive);
			}
			ss();
		}
		WalkPath walkPath = routeExra.getWalkPath();
		if (walkPath != null) {
			List<WalkStep> steps = walkPath.getSteps();
			for (WalkStep driveStep : steps) {
				String action = driveStep.getAction();
				String i = driveStep.getInstruction();
				String walk;
				if (!isNull(action))
					walk = action + "," + i;
				else
					walk = i;
				this.steps.add(walk);
				log_i("walk=" + walk);
			}
			ss();
		}
	}

	/**
	 * 1 计算高度 2 加入每条路线步骤
	 */
	private void ss() {
		// Clearing first keeps repeated calls from adding the same rows twice.
		liner_lay.removeAllViews();
		int screen_h = XtomWindowSize.getHeight(this);
		int max_h = (int) (screen_h * 0.3);
		int total_h = 0;
		for (String str : steps) {
			View itemview = getLayoutInflater().inflate(
					R.layout.listitem_route_2, null);
			setitemview(itemview, str);
			liner_lay.addView(itemview);
			// Passing 0 for both values measures with MeasureSpec.UNSPECIFIED, so each row reports
			// its natural height before layout.
			itemview.measure(0, 0);
			int h = itemview.getMeasuredHeight();
			total_h += h;
		}
		// For example, on a 1920-pixel screen max_h is 576: five 100-pixel rows give 500, and
		// eight rows give 576, after which the list scrolls.
		if (total_h < max_h)
			scrool_max = total_h;
		else
			scrool_max = max_h;
	}

	/**
	 * 设置itemview内容
	 * 
	 * @param itemview
	 * @param str
	 */
	private void setitemview(View itemview, String str) {
		TextView txt = (TextView) itemview.findViewById(R.id.route_bus_txt);
		txt.setText(str);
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
	public boolean onMarkerClick(Marker marker) {
		// Toggles the marker's info window on each tap.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}

	@Override
	public void onMapLoaded() {
		// The route is drawn and the direction list built only after the map has loaded, so
		// zoomToSpan works on a map that is ready.
		initMap();
		initSteps();
		mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
		f1_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning true consumes every touch on f1_lay, so the detector receives the
				// whole gesture.
				return true;
			}
		});
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap opens or closes the panel based on listup, even while an animation is still
			// running.
			if (listup) {
				closeStretchView();
			} else {
				openStretchView();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (in_animation)
				return false;
			// Measures movement from the first down event, not from the last scroll step. Moving
			// up more than 20 pixels opens the panel and moving down more than 20 closes it.
			// Movement within ±20 pixels does nothing.
			float deltay = e2.getY() - e1.getY();
			if (deltay < -20 && !listup) {
				openStretchView();
			} else if (deltay > 20 && listup) {
				closeStretchView();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (in_animation)
				return false;
			// Same thresholds as onScroll. A fling usually follows scroll events that have already
			// started an animation, and in_animation then blocks it.
			float deltay = e2.getY() - e1.getY();
			if (deltay < -20 && !listup) {
				openStretchView();
			} else if (deltay > 20 && listup) {
				closeStretchView();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
	}

	/**
	 * 动画
	 * 
	 */
	private class StretchAnimation extends Animation {
		private int startHeight;
		private int deltaHeight;

		public StretchAnimation(int startH, int endH) {
			startHeight = startH;
			deltaHeight = endH - startH;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			if (scrollview != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollview
						.getLayoutParams();
				// The height grows in a straight line from startHeight. For example, opening from
				// 2 to 500 gives 251 at interpolatedTime 0.5 and 500 at 1.0.
				params.height = (int) (startHeight + deltaHeight
						* interpolatedTime);
				scrollview.setLayoutParams(params);
			}
		}
	}

	/**
	 * 增加缩进视图
	 */
	public void openStretchView() {
		// The animation starts in a posted Runnable, but in_animation is set at once, so gestures
		// that arrive before it runs are already ignored.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				// The collapsed height is 2 pixels, not 0; it is the value closeStretchView also
				// ends at.
				Animation animation = new StretchAnimation(2, scrool_max);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	/**
	 * 关闭缩进视图
	 */
	public void closeStretchView() {
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				Animation animation = new StretchAnimation(scrool_max, 2);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	/**
	 * Shared by open and close. When an animation ends it flips listup and allows gestures again.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			listup = !listup;
			in_animation = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
}
