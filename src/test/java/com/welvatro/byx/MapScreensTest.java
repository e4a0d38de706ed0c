/*
 * Tests the AMap screens that mark customers and visit plans, using helpers from VisitTestBase.
 * GeocoderShadow.addPlace registers the places that address lookups can find; a customer at an
 * unregistered address stays unmarked. Markers are counted only when they carry an object of the
 * screen, which leaves out the user's own location marker. Positions are compared as rounded
 * strings so float noise cannot break equality. The tests cover nearby customers with their info
 * window, a day's geocoded plans joined by a dotted line, and listed plans with start, middle and
 * end icons.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.activity.JournalCustomerActivity;
import com.welvatro.byx.activity.LocalCustomerActivity;
import com.welvatro.byx.activity.PersonalVisitPlanActivity;
import com.welvatro.byx.activity.RouteSearchActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.activity.VisitPlanCustomerActivity;
import com.welvatro.byx.entity.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The maps of customers: those near the agent, a day's plans, and the day's journal. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends VisitTestBase {
	private static final String HERE = "山东省济南市历下区泉城路1号";

	private static AMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mv)).getMap();
	}

	/** The markers carrying an object of the screen's (a customer or a plan). */
	private static List<Marker> placed(AMap map) {
		List<Marker> placed = new ArrayList<Marker>();
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getObject() != null) {
				placed.add(marker);
			}
		}
		return placed;
	}

	private static Set<String> titles(List<Marker> markers) {
		Set<String> titles = new HashSet<String>();
		for (Marker marker : markers) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	private static Set<String> points(List<?> markersOrPoints) {
		Set<String> points = new HashSet<String>();
		for (Object o : markersOrPoints) {
			// Takes either a Marker or a bare LatLng, so marker sets and polyline points compare
			// the same way.
			LatLng p = o instanceof Marker ? ((Marker) o).getPosition() : (LatLng) o;
			// Four decimals in Locale.US avoid float noise and locale decimal commas; latitude
			// 36.67 and longitude 117.03 give "36.6700,117.0300".
			points.add(String.format(Locale.US, "%.4f,%.4f", p.latitude, p.longitude));
		}
		return points;
	}

	@Test
	public void customersWithinReachAreMarkedAndOpenTheirPageOrARoute() throws Exception {
		// Registers the agent's own spot, the near customer's address and the spot later uploaded
		// for the visited customer.
		GeocoderShadow.addPlace(36.6601, 117.0203, "山东省", "济南市", "历下区", HERE);
		GeocoderShadow.addPlace(36.67, 117.03, "山东省", "济南市", "历下区", "济南市历下区解放路2号");
		GeocoderShadow.addPlace(36.662, 117.025, "山东省", "济南市", "历下区", "济南市历下区泉城广场");
		Customer near = customer("郑一", "1", "1", "济南市历下区解放路2号", "36.67", "117.03");
		// Far from the fix, so no marker is expected.
		customer("冯二", "2", "0", "青岛市市南区香港中路1号", "36.07", "120.38");
		// Near, but at an address the map can't find: it gets no marker.
		customer("蒋六", "2", "0", "济南市无名路", "36.665", "117.021");
		// This customer has no address or coordinates, so its marker comes only from the uploaded
		// position. positionUpload takes longitude before latitude, so "117.025", "36.662" becomes
		// the point "36.6620,117.0250".
		Customer visited = customer("陈三", "3", "0", "", "", "");
		ByxBaseResult uploaded = (ByxBaseResult) ServerRule.call(w -> w.positionUpload(token(), visited.getId(),
				"济南市历下区泉城广场", "117.025", "36.662", "", null));
		assertTrue(uploaded.isSuccess());

		LocalCustomerActivity screen = Robolectric.buildActivity(LocalCustomerActivity.class).setup().get();
		// The fix is given after setup; the camera centres on it and the map shows a location for
		// the user.
		fix(36.6601, 117.0203);
		ServerRule.waitFor(() -> placed(map(screen)).size() == 2);
		AMap map = map(screen);
		assertEquals(titles(placed(map)), new HashSet<String>(Arrays.asList("济南市历下区解放路2号", "济南市历下区泉城广场")));
		assertEquals(points(placed(map)), new HashSet<String>(Arrays.asList("36.6700,117.0300", "36.6620,117.0250")));
		assertEquals(36.6601, map.getCameraPosition().target.latitude, 1e-9);
		assertNotNull(map.getMyLocation());

		// Marker order is not fixed, so the near customer's marker is picked by its title.
		Marker marker = placed(map).get(0).getTitle().equals("济南市历下区解放路2号") ? placed(map).get(0) : placed(map).get(1);
		map.performMarkerClick(marker);
		// The info window's views are found under the map view.
		View window = screen.findViewById(R.id.mv);
		assertEquals("郑一", text(window, R.id.name));
		assertEquals("A类准客户", text(window, R.id.type));
		window.findViewById(R.id.location).performClick();
		Intent route = started(screen);
		assertEquals(RouteSearchActivity.class.getName(), route.getComponent().getClassName());
		// The route goes from the fix to the customer: toPoint carries the customer's latitude and
		// fromPoint the fix's longitude.
		assertEquals(36.67, ((LatLonPoint) route.getParcelableExtra("toPoint")).getLatitude(), 1e-9);
		assertEquals(117.0203, ((LatLonPoint) route.getParcelableExtra("fromPoint")).getLongitude(), 1e-9);
		assertEquals("济南市历下区解放路2号", route.getStringExtra("toName"));
		window.findViewById(R.id.customer_info).performClick();
		Intent page = started(screen);
		assertEquals(CustomerBaseInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(near.getId(), page.getStringExtra("customer_id"));
	}

	@Test
	public void aDaysPlansAreMarkedWhereTheirAddressesLieAndJoined() throws Exception {
		GeocoderShadow.addPlace(36.6601, 117.0203, "山东省", "济南市", "历下区", HERE);
		GeocoderShadow.addPlace(36.651, 117.12, "山东省", "济南市", "历下区", "济南市历下区经十路100号");
		GeocoderShadow.addPlace(36.68, 116.98, "山东省", "济南市", "天桥区", "济南市天桥区北园大街9号");
		Customer c = customer("褚四", "2", "0", "", "", "");
		// These plans have empty coordinates, so they can only be placed by looking up their
		// addresses.
		plan(c, "2031-7-1", "09:00", "济南市历下区经十路100号", "", "");
		plan(c, "2031-7-1", "14:00", "济南市天桥区北园大街9号", "", "");
		PersonalVisitPlanActivity day = Robolectric.buildActivity(PersonalVisitPlanActivity.class,
				new Intent().putExtra("date", "2031-07-01")).setup().get();
		ServerRule.waitFor(() -> day.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		// The title button opens the plan map, and the intent it started builds that screen.
		day.findViewById(R.id.title_right_imagebutton2).performClick();
		VisitPlanCustomerActivity screen = Robolectric.buildActivity(VisitPlanCustomerActivity.class, started(day))
				.setup().get();
		fix(36.6601, 117.0203);
		ServerRule.waitFor(() -> placed(map(screen)).size() == 2);
		assertEquals(points(placed(map(screen))),
				new HashSet<String>(Arrays.asList("36.6510,117.1200", "36.6800,116.9800")));
		Polyline line = map(screen).getPolylines().get(0);
		assertTrue(line.isDottedLine());
		// The dotted polyline runs through exactly the marked points.
		assertEquals(points(placed(map(screen))), points(line.getPoints()));
	}

	@Test
	public void theListedPlansAreMarkedFromFirstToLast() throws Exception {
		Customer c = customer("卫五", "2", "0", "", "", "");
		// These plans carry coordinates and no place is registered for them, so they are marked
		// directly.
		plan(c, "2031-8-1", "09:00", "甲地", "36.60", "117.00");
		plan(c, "2031-8-1", "11:00", "乙地", "36.62", "117.02");
		plan(c, "2031-8-1", "15:00", "丙地", "36.64", "117.04");
		VisitPlanActivity list = Robolectric.buildActivity(VisitPlanActivity.class).setup().get();
		ServerRule.waitFor(() -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		list.findViewById(R.id.title_right_imagebutton2).performClick();
		JournalCustomerActivity screen = Robolectric.buildActivity(JournalCustomerActivity.class, started(list))
				.setup().get();
		List<Marker> markers = placed(map(screen));
		assertEquals(3, markers.size());
		// Markers follow the plans' times. The first gets the start icon, the middle the user icon
		// and the last the end icon, and the camera rests on the first plan at 36.60.
		assertEquals("甲地", markers.get(0).getTitle());
		assertEquals(R.drawable.map_start, markers.get(0).getIcons().get(0).getResourceId());
		assertEquals(R.drawable.map_user, markers.get(1).getIcons().get(0).getResourceId());
		assertEquals(R.drawable.map_end, markers.get(2).getIcons().get(0).getResourceId());
		assertEquals(36.60, map(screen).getCameraPosition().target.latitude, 1e-9);
		assertEquals(3, map(screen).getPolylines().get(0).getPoints().size());
	}
}
