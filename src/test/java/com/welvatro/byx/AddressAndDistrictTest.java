/*
 * Checks two location pieces. GeoCoderActivity runs its lookup on GeocoderShadow and is observed
 * only through the INFO lines it logs. DistictPopupMenu is driven by hand inside a plain activity,
 * with a PopupWindow, a click listener and district lists built here.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.byx.activity.GeoCoderActivity;
import com.welvatro.byx.dialog.DistictPopupMenu;
import com.welvatro.byx.entity.District;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Finding a known address's place; choosing a district of the city from the popup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AddressAndDistrictTest {
	@Test
	public void theScreenFindsWhereAnAddressOfTheCityLies() throws Exception {
		// Two places are registered; the log must show the first one's coordinates and never the
		// second's latitude.
		GeocoderShadow.addPlace(36.6765, 117.1873, "山东省", "济南市", "历城区", "山东建筑大学");
		GeocoderShadow.addPlace(31.23, 121.47, "上海市", "上海市", "黄浦区", "诚基中心");
		Robolectric.buildActivity(GeoCoderActivity.class).setup();
		// The lookup finishes after setup returns, so the log is polled before the longitude is
		// checked.
		ServerRule.waitFor(() -> logged("Latitude---36.6765"));
		assertTrue(logged("Longitude---117.1873"));
		assertFalse(logged("Latitude---31.23"));
	}

	/**
	 * Matches the whole message, so "Latitude---31.23" would not match a longer latitude line.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GeoCoderActivity")) {
			if (item.type == Log.INFO && item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	private static ArrayList<District> districts(int count) throws Exception {
		ArrayList<District> districts = new ArrayList<District>();
		for (int i = 0; i < count; i++) {
			// Index 0 becomes the whole-city entry 全城 and index i the entry 区i, each with id
			// String.valueOf(i); districts(3) gives ids 0, 1 and 2.
			districts.add(new District(new JSONObject().put("id", String.valueOf(i)).put("name", i == 0 ? "全城" : "区" + i)));
		}
		return districts;
	}

	@Test
	public void theCitysDistrictsAreOfferedAndOneIsPicked() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopupWindow window = new PopupWindow(activity);
		DistictPopupMenu menu = new DistictPopupMenu(activity, window);
		final District[] picked = new District[1];
		final ArrayList<District> districts = districts(3);
		// The listener maps the clicked position back into this list, so position 2 yields the
		// district with id "2".
		menu.setgridviewclick((parent, view, position, id) -> picked[0] = districts.get(position));
		menu.showAsDropDown(activity.getWindow().getDecorView(), "济南市");
		View content = window.getContentView();
		assertEquals("济南市", ((TextView) content.findViewById(R.id.now_cityname)).getText().toString());

		menu.setdistricts(districts);
		GridView grid = (GridView) content.findViewById(R.id.districts);
		// Once districts arrive, the progress bar is gone and the grid is shown.
		assertEquals(View.GONE, content.findViewById(R.id.progressBar2).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("区2", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
		grid.performItemClick(null, 2, 2);
		assertEquals("2", picked[0].getId());

		menu.setdistricts(districts(19));
		// With 19 districts the grid's height is expected to be 250dp in pixels, computed as
		// (int)(250 × density + 0.5); at density 1.5 that is 375.
		assertEquals((int) (250 * activity.getResources().getDisplayMetrics().density + 0.5), grid.getLayoutParams().height);
		content.findViewById(R.id.downview).performClick();
		assertFalse(window.isShowing());
	}
}
