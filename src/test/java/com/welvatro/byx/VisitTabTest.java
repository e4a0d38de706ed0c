/*
 * Drives the visit tab inside the tab activity. A simulated location names the city, the district
 * is stored on the user once, and sign-in succeeds once a day and is refused a second time.
 * Another test opens the title's district popup and the city chooser for a stored city. The last
 * test checks the media groups and where each entry leads with and without a logged-in user.
 * Points registered with addPlace are answered by the geocoder shadow.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.welvatro.byx.activity.LocationActivity;
import com.welvatro.byx.activity.LocationUploadActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.VipDredgeActivity;
import com.welvatro.byx.entity.Workspace;
import com.welvatro.byx.fragment.VisitFragment;
import com.welvatro.byx.server.OperatorData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import xtom.frame.util.XtomSharedPreferencesUtil;


/**
 * The visit tab: the located city and district, the districts to choose from, the day's sign-in,
 * the ads and media types, and its entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class VisitTabTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		// Runs before each test. The class rule's server is shared by every test in this class.
		ServerRule.init();
	}

	private static VisitFragment visit(TabActivity tabs) {
		// The fragment is looked up with its class name as the tag, so it is found only if the tab
		// activity added it under that tag.
		return (VisitFragment) tabs.getSupportFragmentManager().findFragmentByTag(VisitFragment.class.getName());
	}

	private static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The location carries the current time, as a live reading would.
		location.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// simulateLocation passes the location to the listeners registered with the location
		// manager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theFirstFixNamesTheCityAndKeepsTheDistrictAndTheDayIsSignedOnce() throws Exception {
		GeocoderShadow.addPlace(39.9087, 116.4605, "北京市", "北京市", "朝阳区", "北京市朝阳区建国路88号");
		String username = ServerRule.newAccount();
		MainScreens.logIn(username);
		VisitFragment visit = visit(MainScreens.tabs());
		fix(39.9087, 116.4605);
		// The first location is reverse-geocoded to the registered place. The title shows the
		// city, the district is saved on the user record with is_save_district set to "1", and the
		// city name is kept in shared preferences.
		ServerRule.waitFor(() -> "北京市".equals(MainScreens.text(visit.getView(), R.id.tv_visit_title_city)));
		JSONObject user = rule.server.user(username);
		ServerRule.waitFor(() -> "1".equals(user.optString("is_save_district")));
		assertEquals("朝阳区", user.getString("district"));
		assertEquals("北京市", XtomSharedPreferencesUtil.get(visit.getActivity(), "city_name"));

		// Signing in waits for a location, so a second one is simulated after the click. The
		// sign-in then puts a workspace entry of keytype "3", carrying the geocoded address, at
		// the top of today's feed.
		visit.findViewById(R.id.fl_sign).performClick();
		fix(39.9087, 116.4605);
		ServerRule.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The feed is asked for by a date without zero padding, in yyyy-M-d form.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		ByxPageArrayResult<Workspace> feed = (ByxPageArrayResult<Workspace>) ServerRule
				.call(w -> w.workspaceList(today, "0"));
		assertEquals("3", feed.getObjects().get(0).getKeytype());
		assertEquals("北京市朝阳区建国路88号", feed.getObjects().get(0).getAddress());

		// Signed today: the tab says so itself, and the service takes no second sign-in.
		visit.findViewById(R.id.fl_sign).performClick();
		assertEquals("您今天已签到", ServerRule.dialogText());
		ByxBaseResult again = (ByxBaseResult) ServerRule.call(
				w -> w.sign(ByxUtil.getToken(), "北京市朝阳区", "116.46", "39.90"));
		assertFalse(again.isSuccess());
		assertEquals("您今天已签到", again.getMsg());
		MainScreens.logIn(username);
		assertEquals("1", ByxUtil.getUser().getIs_sign());
	}

	@Test
	public void aDistrictOfTheCityIsChosenInThePopupAndTheCityOnTheCityList() throws Exception {
		// Storing the city name before the tabs open makes the popup load that city's districts,
		// of which four come back here.
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "city_name", "北京市");
		TabActivity tabs = MainScreens.tabs();
		VisitFragment visit = visit(tabs);
		visit.findViewById(R.id.visit_title_left).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView districts = (GridView) popup.getContentView().findViewById(R.id.districts);
		ServerRule.waitFor(() -> districts.getAdapter() != null);
		assertEquals(4, districts.getAdapter().getCount());
		// Clicking position 1 picks the second district. The title then joins city and district
		// with " - ", that district's area id is stored, and the popup closes.
		districts.performItemClick(districts.getAdapter().getView(1, null, districts), 1, 1);
		assertEquals("北京市 - 朝阳区", MainScreens.text(visit.getView(), R.id.tv_visit_title_city));
		assertEquals("110105", XtomSharedPreferencesUtil.get(tabs, "area_id"));
		assertFalse(popup.isShowing());

		visit.findViewById(R.id.visit_title_left).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The city entry starts the city chooser for a result, passing the current city in the
		// "address" extra. The returned address replaces the title with the city alone.
		popup.getContentView().findViewById(R.id.selcity_rel).performClick();
		ShadowActivity.IntentForResult city = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(LocationActivity.class.getName(), city.intent.getComponent().getClassName());
		assertEquals("北京市", city.intent.getStringExtra("address"));
		shadowOf(tabs).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("address", "上海市"));
		assertEquals("上海市", MainScreens.text(visit.getView(), R.id.tv_visit_title_city));
	}

	@Test
	public void theAdsAndMediaTypesShowAndTheEntriesOpenTheirScreensOrAskForVip() throws Exception {
		// With no user set, the sign-in entry opens the login screen instead of signing in.
		ByxApplication.getInstance().setUser(null);
		TabActivity tabs = MainScreens.tabs();
		VisitFragment visit = visit(tabs);
		ExpandableListView expand = (ExpandableListView) visit.findViewById(R.id.expand);
		int types = OperatorData.of(rule.server, "media").getJSONArray("types").length();
		// There is one group per media type plus one more, at index types, which starts expanded.
		assertEquals(types + 1, expand.getExpandableListAdapter().getGroupCount());
		assertTrue(expand.isGroupExpanded(types));
		visit.findViewById(R.id.fl_sign).performClick();
		assertEquals(LoginActivity.class.getName(), MainScreens.opened(tabs));

		MainScreens.logIn(ServerRule.newAccount());
		visit.findViewById(R.id.fl_locationupload).performClick();
		assertEquals(LocationUploadActivity.class.getName(), MainScreens.opened(tabs));
		// For this account the visit plan entry shows a dialog, and its VIP button opens the VIP
		// screen.
		visit.findViewById(R.id.fl_visitplan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.drege_vip).performClick();
		assertEquals(VipDredgeActivity.class.getName(), MainScreens.opened(tabs));
		// The work platform entry starts no screen. It checks the communication tab and leaves the
		// VIP overlay hidden.
		visit.findViewById(R.id.fl_workplatform).performClick();
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_communication)).isChecked());
		assertEquals(View.GONE, tabs.getVipOverlay().getVisibility());
	}
}
