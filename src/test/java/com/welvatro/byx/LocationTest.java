/*
 * Exercises LocationActivity, the city chooser, under Robolectric against the class-wide
 * ServerRule. cities() starts the screen with the located city in its "address" extra and waits
 * until the list holds nine rows; tests then read rows through the adapter, type into the search
 * box and click rows. A choice finishes the screen with the city in the result, stores its id in
 * shared preferences and records it in VisitCityDBClient, and when get_city_list_all fails the
 * cities kept in CityDBClient from an earlier load fill the list.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.LocationActivity;
import com.welvatro.byx.db.CityDBClient;
import com.welvatro.byx.db.VisitCityDBClient;
import com.welvatro.byx.entity.Cityinfo;
import com.welvatro.byx.server.ByxServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;


/** Choosing a city: the cities by letter, the hot and the visited ones, the search, the choice. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/** The city list as the visit tab opens it, for the city located, once it shows. */
	private static ListView cities(String located) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
				.putExtra("address", located);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.city_list);
		// Waiting for all nine rows, not just an adapter, makes sure the server's cities are in
		// before a test reads them: row 0 is the located city's header, 1 the visited cities, 2
		// the hot cities, and the rest the cities by letter.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		return list;
	}

	private static View row(ListView list, int position) {
		// No view to reuse is passed, so each call builds a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theCitiesShowByLetterAndTheOneChosenIsSavedAndGivenBack() throws Exception {
		ListView list = cities("北京市");
		Activity activity = (Activity) list.getContext();
		assertEquals("当前定位城市", MainScreens.text(row(list, 0), R.id.group_title));
		assertEquals("北京市,上海市", cityNames(row(list, 2)));
		assertEquals("B", MainScreens.text(row(list, 3), R.id.catalog));
		assertEquals("北京市", MainScreens.text(row(list, 3), R.id.name));
		// Row 7 shows its letter header as well as its city.
		assertEquals(View.VISIBLE, row(list, 7).findViewById(R.id.catalog).getVisibility());
		assertEquals("上海市", MainScreens.text(row(list, 7), R.id.name));
		ArrayList<Cityinfo> kept = CityDBClient.get(activity).select();
		// The load keeps six cities in the local database, the copy the failure test falls back
		// on.
		assertEquals(6, kept.size());

		MainScreens.type(activity, R.id.etsearch, "sh");
		// Typing "sh" leaves one row; clearing the box brings back all nine, headers included.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海市", MainScreens.text(row(list, 0), R.id.name));
		MainScreens.type(activity, R.id.etsearch, "");
		assertEquals(9, list.getAdapter().getCount());

		// Choosing row 7 finishes the screen, returns the city, stores its id 310100 under city_id
		// and puts it first among the visited cities.
		list.performItemClick(row(list, 7), 7, 7);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("上海市", shadowOf(activity).getResultIntent().getStringExtra("address"));
		assertEquals("310100", XtomSharedPreferencesUtil.get(activity, "city_id"));
		assertEquals("上海市", VisitCityDBClient.get(activity).select().get(0).getName());
		assertTrue(cityNames(row(cities("北京市"), 1)).startsWith("上海市"));
	}

	@Test
	public void aLocatedCityNotOnTheListIsNotSupportedButAHotOneIsTaken() throws Exception {
		ListView list = cities("拉萨市");
		Activity activity = (Activity) list.getContext();
		// Row 0 holds the located city, which is not on the list: the tap only shows a toast and
		// the screen stays open.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("暂不支持此城市", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		ViewGroup hot = (ViewGroup) row(list, 2).findViewById(R.id.cities);
		// The hot row's first child is taken even though the located city was refused.
		hot.getChildAt(0).performClick();
		assertEquals("北京市", shadowOf(activity).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void whenTheServiceFailsTheCitiesKeptLastTimeShow() throws Exception {
		// This first load fills the local database while the service still answers.
		cities("北京市");
		// The swapped endpoint answers with success false, and the finally block restores the real
		// one for the other tests on the shared rule.
		ByxServer.Endpoint real = rule.swap("get_city_list_all", request -> new JSONObject()
				.put("success", false).put("msg", "服务器繁忙").put("error_code", 1));
		try {
			assertEquals("北京市", MainScreens.text(row(cities("北京市"), 3), R.id.name));
		} finally {
			rule.swap("get_city_list_all", real);
		}
	}

	/** The cities named in a visited or hot cities' row. */
	private static String cityNames(View row) {
		// Joins the texts of the row's city children with commas, e.g. two children give
		// "北京市,上海市".
		ViewGroup cities = (ViewGroup) row.findViewById(R.id.cities);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < cities.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(((TextView) cities.getChildAt(i)).getText());
		}
		return names.toString();
	}
}
