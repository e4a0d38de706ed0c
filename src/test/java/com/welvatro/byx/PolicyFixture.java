/*
 * Bundles the steps shared by the customer, policy, settlement and note tests. Data is set up by
 * calling the app's service wrapper through ServerRule.call with the logged-in user's token. So
 * logIn must run before addCustomer, addLifePolicy, addCarPolicy, life and car. The screen helpers
 * work on Robolectric shadows: start builds a screen from an intent, follow and started take the
 * next intent a screen launched, and edit and answer feed a result back to the screen that asked.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.entity.CarInsure;
import com.welvatro.byx.entity.LifeInsure;
import com.welvatro.byx.server.HeldCustomers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Shared steps of the tests of customer details, policies, settlement records and notes: log in,
 * add customers and policies through the app's own calls, follow a screen to the one it starts
 * and hand back that one's result.
 */
final class PolicyFixture {
	private PolicyFixture() {
	}

	/** Logs the account in through LoginActivity, registering it where it is new. */
	static void logIn(ServerRule rule, String username) throws Exception {
		ServerRule.init();
		// Registers only when the server has no such user, so later tests of a class log in to the
		// same account with the same password.
		if (rule.server.user(username) == null) {
			ServerRule.register(username, "secret");
		}
		ServerRule.logIn(username, "secret");
	}

	/**
	 * Reads the token of the user the app holds as logged in, so logIn has to have run.
	 */
	static String token() {
		return ByxApplication.getInstance().getUser_2().getToken();
	}

	/** Adds a customer of that main type (1 prospect, 2 customer) and gives its id. */
	static String addCustomer(ServerRule rule, String username, String mainType) throws Exception {
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerAdd(token(), "",
				mainType, "1".equals(mainType) ? "2" : "", "王一", "13800000009", "1", "1980-5-6",
				"某公司", "某路1号", "116.4", "39.9", "010-1", "8000", "某小区", "116.5", "39.8",
				"010-2", "钓鱼", "0"));
		assertTrue(result.getMsg(), result.isSuccess());
		// The id is read back from the last customer the server holds for the account, so this
		// must be that account's latest customer add.
		return HeldCustomers.last(rule.server, username).getString("id");
	}

	/**
	 * Saves the customer's life policy, the insurers' record of its number, as insured on
	 * 2020-3-4, and gives its id.
	 */
	@SuppressWarnings("unchecked")
	static String addLifePolicy(String customer) throws Exception {
		ArrayList<LifeInsure> list = ((ByxArrayResult<LifeInsure>) ServerRule.call(
				w -> w.getListLifeInsure(token(), customer))).getObjects();
		// The first policy the service lists for the customer is the one filled in and saved. The
		// list needs at least one entry, or get(0) throws IndexOutOfBoundsException.
		String id = list.get(0).getId();
		ByxBaseResult saved = (ByxBaseResult) ServerRule.call(w -> w.lifeInsureSave(token(),
				id, "2020-3-4", "2020-1-1", "2039-12-31", "20", "5000", "50", customer,
				"王一", "1", "40", "1980-5-6", "13800000009", "某公司", "某路1号", "钓鱼", "", "本人",
				"", "王小", "0", "2010-1-2", "14", "", "", "", "", "", "女儿"));
		assertTrue(saved.getMsg(), saved.isSuccess());
		return id;
	}

	/**
	 * Saves the customer's car policy, the insurers' record of its number, as 1200 a year from
	 * 2024-3-1, and gives its id.
	 */
	@SuppressWarnings("unchecked")
	static String addCarPolicy(String customer) throws Exception {
		ArrayList<CarInsure> list = ((ByxArrayResult<CarInsure>) ServerRule.call(
				w -> w.getListCarInsure(token(), customer))).getObjects();
		// As in addLifePolicy, the first listed car policy is the one saved.
		String id = list.get(0).getId();
		ByxBaseResult saved = (ByxBaseResult) ServerRule.call(w -> w.carInsureSave(token(),
				id, "王一", "2019-6-1", "1200", "30", "2024-3-1", "大众", "轿车", "京A12345",
				"E123", "C456"));
		assertTrue(saved.getMsg(), saved.isSuccess());
		return id;
	}

	@SuppressWarnings("unchecked")
	static LifeInsure life(String id) throws Exception {
		return ((ByxArrayResult<LifeInsure>) ServerRule.call(w -> w.getLifeInsure(token(), id)))
				.getObjects().get(0);
	}

	@SuppressWarnings("unchecked")
	static CarInsure car(String id) throws Exception {
		return ((ByxArrayResult<CarInsure>) ServerRule.call(w -> w.getCarInsure(token(), id)))
				.getObjects().get(0);
	}

	/** The intent a caller builds: the screen and its extras, given as name and value pairs. */
	static Intent intent(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras are read in pairs, name then value: ("id", "7") puts one extra id=7. An odd count
		// reads past the array's end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	static <T extends Activity> T start(Class<T> screen, String... extras) {
		// setup() takes the screen through create, start and resume, so its views exist and its
		// first requests are sent on return.
		return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
	}

	/** The screen that from started last, checked to be of that class and run with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// screen started after the one taken before.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that from started last for a result, checked to be of that class. */
	static IntentForResult started(Activity from, Class<? extends Activity> screen) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Runs the editor from started for a result, types the text, submits and hands the result back. */
	static void edit(Activity from, Class<? extends Activity> editor, int field, String text) {
		IntentForResult started = started(from, editor);
		// The editor is built from the very intent that was started, so it reads the same extras.
		// receiveResult matches that intent to find the request code.
		Activity screen = Robolectric.buildActivity(editor, started.intent).setup().get();
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.title_right_text).performClick();
		// Submitting must finish the editor; only then are its result code and intent final and
		// worth handing back.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Hands back an answer of a screen of another part of the app. */
	static void answer(Activity from, Class<? extends Activity> editor, String name, String value) {
		IntentForResult started = started(from, editor);
		// No screen is built: the result is RESULT_OK with the one extra, as if that screen had
		// answered.
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra(name, value));
	}

	static void clickTitleRight(Activity activity) {
		activity.findViewById(R.id.title_right_text).performClick();
	}

	/** The row of the list at that position, as its adapter makes it. */
	static View row(ListView list, int position) {
		// With no view to reuse, getView inflates a fresh row. It works for rows off screen, but
		// it is not the view the list displays.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row at that position as the list shows it. */
	static View shown(ListView list, int position) {
		// Runs pending layout first, so the list's children match its adapter.
		ShadowLooper.idleMainLooper();
		// Children exist only for visible rows, counted from the first visible one. With first
		// visible position 3, position 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the text dialog that shows that message. */
	static void awaitDialog(String message) throws Exception {
		try {
			ServerRule.waitFor(() -> message.equals(dialogText()));
		} catch (AssertionError e) {
			assertEquals(message, dialogText());
		}
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog is showing or it lacks a textview, so the wait keeps polling instead
		// of throwing.
		View text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textview);
		return text == null ? null : ((TextView) text).getText().toString();
	}
}
