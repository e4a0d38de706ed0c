/*
 * Tests route search and the route map for a trip due north, from latitude 36.600 to 36.627. Two
 * geocoder places feed the address lookups: the start, and a station at 36.624. The search screen
 * runs bus, car and walk searches, and its progress bar hides once they are done. Tapping a bus
 * route starts the map screen, which draws markers, the line and one row per step.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.welvatro.byx.activity.RouteMapActivity;
import com.welvatro.byx.activity.RouteSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A route to a customer, 3.0 km due north: by bus (a station every 800 m, 20 km/h, then on foot),
 * by car (40 km/h) and on foot (5 km/h), and the chosen one on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends VisitTestBase {
	/** The route screen as a customer map opens it, once its three searches are done. */
	private static RouteSearchActivity search() throws Exception {
		GeocoderShadow.addPlace(36.600, 117.000, "山东省", "济南市", "市中区", "舜耕大厦");
		GeocoderShadow.addPlace(36.624, 117.000, "山东省", "济南市", "历下区", "泉城广场");
		Intent intent = new Intent().putExtra("toPoint", new LatLonPoint(36.627, 117.000))
				.putExtra("fromPoint", new LatLonPoint(36.600, 117.000)).putExtra("toName", "客户单位");
		RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().get();
		// Waiting for the progress bar means all three searches have answered.
		ServerRule.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return screen;
	}

	private static ListView routes(RouteSearchActivity screen) {
		return (ListView) screen.findViewById(R.id.route_list);
	}

	@Test
	public void eachModesRouteIsListedAndTheChosenOneShownOnTheMap() throws Exception {
		RouteSearchActivity screen = search();
		// The line's name is cut to its number, as in "1路(A--B)".
		String line = text(row(routes(screen), 0), R.id.route_title);
		assertTrue(line, line.matches("[0-9]+路"));
		// Bus: 3 stops of 800 m is 2.4 km at 20 km/h, or 7.2 minutes. The 602 m walk at 5 km/h is
		// about 7.2 more. That makes 14.4, shown as 15.
		assertEquals("预计15分钟  总计3.0公里", text(row(routes(screen), 0), R.id.route_detail));
		screen.findViewById(R.id.car_btn).performClick();
		// Car: 3.0 km at 40 km/h is 4.5 minutes, shown as 5.
		assertEquals("总计3.0公里,预计5分钟", text(row(routes(screen), 0), R.id.route_title));
		screen.findViewById(R.id.walk_btn).performClick();
		assertEquals("总计3.0公里,预计37分钟", text(row(routes(screen), 0), R.id.route_title));

		screen.findViewById(R.id.bus_btn).performClick();
		row(routes(screen), 0).performClick();
		Intent shown = started(screen);
		assertEquals(RouteMapActivity.class.getName(), shown.getComponent().getClassName());
		RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, shown).setup().get();
		// Runs posted tasks so the map and step views are filled in before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("总计3.0公里", text(map.getWindow().getDecorView(), R.id.route_1));
		assertEquals("预计15分钟", text(map.getWindow().getDecorView(), R.id.route_2));
		ViewGroup steps = (ViewGroup) map.findViewById(R.id.liner_lay);
		// One step for the bus ride and one for the walk.
		assertEquals(2, steps.getChildCount());
		assertEquals("乘坐" + line + "经过3站,到达泉城广场站下车", text(steps.getChildAt(0), R.id.route_bus_txt));
		assertEquals("步行602米,到达目的地", text(steps.getChildAt(1), R.id.route_bus_txt));
		AMap drawn = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Two markers, one at each end, and a line of three points.
		assertEquals(2, drawn.getMapScreenMarkers().size());
		assertEquals(3, drawn.getPolylines().get(0).getPoints().size());
		// The camera centres on the midpoint: (36.600 + 36.627) / 2 = 36.6135.
		assertEquals(36.6135, drawn.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void swappingTheEndsSearchesTheOtherWay() throws Exception {
		RouteSearchActivity screen = search();
		String line = text(row(routes(screen), 0), R.id.route_title);
		// Swapping exchanges the two ends' labels and searches again, from the customer back.
		screen.findViewById(R.id.turnbtn).performClick();
		assertEquals("客户单位", text(screen.getWindow().getDecorView(), R.id.temp_t1));
		assertEquals("我的位置", text(screen.getWindow().getDecorView(), R.id.temp_t2));
		ServerRule.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		String back = text(row(routes(screen), 0), R.id.route_title);
		// The line found for the way back differs from the line there.
		assertTrue(back, back.matches("[0-9]+路") && !back.equals(line));
	}
}
