/*
 * Shared setup and helpers for the visit tests. Before each test a new agent account is registered
 * and logged in, and customers and plans are made for it through the same service calls the app
 * uses. Helpers read the service back, feed locations, wait for message dialogs, press alert
 * buttons, and lay out list rows so they can be read. Every call acts with the logged-in user's
 * token.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.server.ServerStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the visit tests share: the stand-in, a logged-in agent, customers and plans made through
 * the app's own calls, location fixes and the dialogs the screens show.
 */
@Config(shadows = GeocoderShadow.class)
public abstract class VisitTestBase {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * Static, so it keeps counting from one test to the next and each test gets a new username.
	 */
	private static int agents;
	/** Each test's own agent, so that no test sees another's customers or plans. */
	protected static String agent;

	@Before
	public void logIn() throws Exception {
		ServerRule.init();
		// The pre-increment makes the first agent the base plus one, and each later test takes the
		// next number.
		agent = String.valueOf(13700000000L + ++agents);
		ServerRule.register(agent, "secret");
		ServerRule.logIn(agent, "secret");
	}

	protected static String token() {
		return ByxApplication.getInstance().getUser_2().getToken();
	}

	/** Adds a customer through customer_add, its company at the address and point given. */
	protected static Customer customer(String name, String mainType, String secType, String address,
			String lat, String lng) throws Exception {
		// The positional arguments follow customerAdd's order, in which lng comes before lat, the
		// reverse of this method's parameters.
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerAdd(token(), null, mainType,
				secType, name, "13900000000", "1", "1980-1-1", "公司", address, lng, lat, "", "", "", "", "",
				"", "", ""));
		assertTrue(result.getMsg(), result.isSuccess());
		// The new customer is taken to be the last one stored for the agent, which depends on the
		// store keeping customers in the order they were added.
		List<JSONObject> all = ServerStore.customers(rule.server, agent);
		return new Customer(all.get(all.size() - 1));
	}

	/** Adds a plan through add_plan. */
	protected static void plan(Customer customer, String date, String time, String address, String lat,
			String lng) throws Exception {
		// addPlan also takes lng before lat.
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.addPlan(token(), customer.getId(), date,
				time, address, lng, lat));
		assertTrue(result.getMsg(), result.isSuccess());
	}

	/** The plans get_plan gives for the date ("" for every day). */
	@SuppressWarnings("unchecked")
	protected static ArrayList<VisitPlan> plans(String date) throws Exception {
		// The result is cast to the plan page type, so a different result type fails here with a
		// ClassCastException.
		return ((ByxPageArrayPlanResult<VisitPlan>) ServerRule.call(w -> w.getPlan(token(), date, "0"))).getObjects();
	}

	/** Hands a fix at that point to the location manager, as the device would. */
	protected static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Waits for the screen's message dialog to show that text (a progress dialog shows first). */
	protected static void message(String expected) throws Exception {
		try {
			// A progress dialog shows first, so the text is polled. If the wait times out,
			// assertEquals reports the expected and actual text instead of a bare timeout.
			ServerRule.waitFor(() -> expected.equals(shownText()));
		} catch (AssertionError timedOut) {
			assertEquals(expected, shownText());
		}
	}

	private static String shownText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when the latest dialog is not showing or has no textview, so neither a progress
		// dialog nor a dismissed one ever matches.
		return d != null && d.isShowing() && d.findViewById(R.id.textview) != null
				? ((TextView) d.findViewById(R.id.textview)).getText().toString() : null;
	}

	/** Presses the latest alert dialog's button (AlertDialog.BUTTON_POSITIVE, ...). */
	protected static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs the work the click posted before the caller checks the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's row at that position, laid out as the screen shows it. */
	protected static View row(ListView list, int position) {
		// The looper is idled so pending adapter updates land. The list is then measured and laid
		// out at a fixed 480 by 800 so that its child views exist.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// getChildAt counts only visible children, so the position is offset by the first visible
		// one. A row outside the laid-out area gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The next activity the screen started. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
