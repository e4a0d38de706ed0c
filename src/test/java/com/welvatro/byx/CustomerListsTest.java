/*
 * Tests the customer, prospect and relative list screens under Robolectric, each against a freshly
 * registered account, and provides the static helpers the choose and search tests import.
 * Customers are seeded and read back with the app's own server calls, add and stored. Screens are
 * opened with open, which records each ActivityController in the shared opened list so closeAll
 * can destroy them after every test. List contents are compared as the text of each row's name
 * view through rows, retried with waitFor until the asynchronous loads arrive. row lays a list out
 * at a fixed size so its children exist to click, and popups, alert dialogs and started intents
 * are read through Robolectric shadows.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.activity.CustomerInfoActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.RelativeInfoActivity;
import com.welvatro.byx.activity.ZhunCustomerInfoActivity;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.fragment.CustomerAllFragment;
import com.welvatro.byx.fragment.ZhunCustomerAllFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The customer lists by kind (customers, prospects, relatives), their filters and paging, and
 * what a row does: open the customer, call and mark the call, delete. Its static helpers serve
 * the search and choose tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * Counter behind the usernames logInNewUser registers, so every call gets a new account.
	 */
	private static int users;

	/**
	 * Every controller that open started, whichever test class called it; this is why each class
	 * calls closeAll in its own tearDown.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		logInNewUser();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	/** Starts the screen with that intent (a plain one where null), as its caller does. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup drives the activity through creation to resumed and visible, so the returned
		// screen is in the state a user would see.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Closes the screens a test opened, which then drop any answer still on its way. */
	static void closeAll() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		// Clearing the list keeps the next test from destroying controllers twice.
		opened.clear();
	}

	/** Registers a new account (so its customers start empty) and logs in through LoginActivity. */
	static void logInNewUser() throws Exception {
		ServerRule.init();
		// Usernames are a seven-digit prefix plus the counter padded to four digits, so the first
		// call registers 13700000001 and the twelfth 13700000012. Past 9999 the name grows to
		// twelve digits.
		String username = "1370000" + String.format("%04d", ++users);
		ServerRule.register(username, "secret");
		ServerRule.logIn(username, "secret");
	}

	/**
	 * Every added customer gets this mobile, which the call test expects in the dial dialog and in
	 * the tel: URI.
	 */
	static final String MOBILE = "13612345678";

	/** Adds a customer through the app's customer_add call: main type, class, name, sex. */
	static void add(String mainType, String secType, String name, String sex) throws Exception {
		// Only type, class, name, sex and birthday are set among the positional fields. The call
		// uses the current token, so the customer belongs to whoever logged in last.
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerAdd(ByxUtil.getToken(),
				"", mainType, secType, name, MOBILE, sex, "1990-1-1", "", "", "",
				"", "", "", "", "", "", "", "", "0"));
		// The server's message becomes the failure text, so a refused add shows why.
		assertTrue(result.getMsg(), result.isSuccess());
	}

	/** The stand-in's customers of that main type (its first page), read with the app's call. */
	@SuppressWarnings("unchecked")
	static List<Customer> stored(String mainType) throws Exception {
		// Only page "0" is read, so when a kind holds more customers than one page, the later ones
		// are not returned.
		return ((ByxPageArrayResult<Customer>) ServerRule.call(
				w -> w.getCusData(ByxUtil.getToken(), mainType, "0"))).getObjects();
	}

	/** What the list's rows show: each row's name, or the empty row's text; null before any adapter. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Null rather than an empty list before an adapter exists, so a wait can't pass before the
		// first load.
		if (adapter == null) {
			return null;
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row for every position, so rows off
			// screen are read too, without scrolling.
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.nickname);
			// Data rows have a nickname view; the empty-state row has only a textview, so its
			// placeholder text shows up as the single row.
			rows.add((name != null ? name : (TextView) row.findViewById(R.id.textview)).getText().toString());
		}
		return rows;
	}

	/** Waits until the list (looked up anew each time) shows the rows given. */
	static void assertRows(Callable<ListView> list, String... expected) throws Exception {
		try {
			// The list is looked up through list.call() on every poll, because a tab switch or
			// filter can swap the shown fragment and its ListView.
			ServerRule.waitFor(() -> Arrays.asList(expected).equals(rows(list.call())));
		} catch (AssertionError e) {
			// After a timeout the comparison is made once more, so the failure reports the
			// expected and actual rows rather than a bare timeout.
			assertEquals(Arrays.asList(expected), rows(list.call()));
		}
	}

	/** The list of the fragment the activity shows now. */
	static ListView shownList(FragmentActivity activity) {
		// Pending transactions from a tab click are applied first; otherwise the newly chosen
		// fragment could still count as hidden.
		activity.getSupportFragmentManager().executePendingTransactions();
		Fragment shown = null;
		// The last visible fragment wins and null entries are skipped; if none is visible, shown
		// stays null and the lookup below throws.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && !fragment.isHidden()) {
				shown = fragment;
			}
		}
		return (ListView) shown.getView().findViewById(R.id.listview);
	}

	/** The list's row at that position, laid out in the list as the screen shows it. */
	static View row(ListView list, int position) {
		// setSelection scrolls the position toward the top and the fixed layout creates its child.
		// The child index is position minus the first visible one: 0 for most rows, more near the
		// end where the list can't scroll further.
		list.setSelection(position);
		layOut(list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void layOut(View view) {
		// An exact 480x800 size makes the layout, and so which rows get children, independent of
		// the list's earlier size.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** Waits until the dialog shown last shows that text. */
	static void assertDialog(String expected) throws Exception {
		try {
			ServerRule.waitFor(() -> expected.equals(dialogText()));
		} catch (AssertionError e) {
			// Repeated once after a timeout, so the failure shows the text actually displayed.
			assertEquals(expected, dialogText());
		}
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed or absent dialog counts as no text, as does a dialog without R.id.textview.
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.textview);
		return text == null ? null : text.getText().toString();
	}

	static Intent nextStarted() {
		// Each call removes the intent it returns from Robolectric's queue of started activities,
		// so successive calls read successive starts; null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks the view of that id in the popup window shown last. */
	private static void clickInPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must be showing before the click and closed after it, so choosing a filter
		// also dismisses its popup.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		assertFalse(popup.isShowing());
	}

	private static void confirmLatestAlert() {
		// Presses the positive button of the latest alert, which in these tests is the delete
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Scrolls the list to its end and pulls its layout up, as a user asks for more. */
	private static void pullUp(ListView list) {
		// Laying out the last row scrolls the list to its end before the gesture.
		row(list, list.getCount() - 1);
		// The touches go to the list's parent, the layout that reacts to the pull, and move upward
		// from y 400 to 100 over 20 ms.
		View layout = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void customersAreListedAndFilteredBySexAndYear() throws Exception {
		// Main type 2 are the customers listed here; the type-1 prospect and the type-3 relative
		// must not appear.
		add("2", "", "王芳", "0");
		add("2", "", "李强", "1");
		add("1", "1", "赵一", "0");
		add("3", "", "孙亲", "0");
		CustomerInfoActivity activity = open(CustomerInfoActivity.class, null);
		assertRows(() -> shownList(activity), "王芳", "李强");

		activity.findViewById(R.id.sex_search).performClick();
		// Choosing female leaves only the customer added with sex "0", so that is the value this
		// filter matches.
		clickInPopup(R.id.sex_female);
		assertRows(() -> shownList(activity), "王芳");

		// The year list starts at this year; last year's customers (none) keep the sex picked.
		activity.findViewById(R.id.date_search).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView years = (ListView) popup.getContentView().findViewById(R.id.listview);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Ten years are offered, newest first, so index 1 is last year.
		assertEquals(10, years.getAdapter().getCount());
		assertEquals((year - 1) + "年", ((TextView) row(years, 1).findViewById(android.R.id.text1)).getText().toString());
		years.performItemClick(null, 1, 1);
		assertRows(() -> shownList(activity), "暂无数据");

		activity.findViewById(R.id.date_search).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertRows(() -> shownList(activity), "王芳");
	}

	@Test
	public void aRowOpensTheCustomerAndIsCalledAndDeleted() throws Exception {
		add("2", "", "王芳", "0");
		// The id is read from the server before the screen opens, so the detail intent can be
		// checked against that same customer.
		String id = stored("2").get(0).getId();
		CustomerInfoActivity activity = open(CustomerInfoActivity.class, null);
		assertRows(() -> shownList(activity), "王芳");
		// Discards an intent left over from opening the screen, so the next read is the one the
		// row click starts.
		nextStarted();

		row(shownList(activity), 0).findViewById(R.id.all_item).performClick();
		Intent detail = nextStarted();
		assertEquals(CustomerBaseInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("customer_id"));

		// The call dialog shows the number; confirming starts ACTION_CALL with a tel: URI and also
		// records the call on the server.
		row(shownList(activity), 0).findViewById(R.id.call).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MOBILE, ((TextView) call.findViewById(R.id.phone_number)).getText().toString());
		call.findViewById(R.id.call_server).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + MOBILE, dial.getDataString());
		// The call is recorded asynchronously, so call_time is polled until it is non-empty.
		ServerRule.waitFor(() -> stored("2").get(0).getCall_time().length() > 0);

		// A long press offers delete; after confirming, both the server and the list must be
		// empty.
		row(shownList(activity), 0).findViewById(R.id.all_item).performLongClick();
		confirmLatestAlert();
		assertDialog("删除成功");
		assertTrue(stored("2").isEmpty());
		assertRows(() -> shownList(activity), "暂无数据");
	}

	@Test
	public void deletingACustomerAlreadyGoneShowsTheServersRefusal() throws Exception {
		add("2", "", "王芳", "0");
		String id = stored("2").get(0).getId();
		CustomerInfoActivity activity = open(CustomerInfoActivity.class, null);
		assertRows(() -> shownList(activity), "王芳");
		// The customer is deleted without the screen knowing, so the list still shows it and the
		// screen's own delete gets the server's refusal.
		ServerRule.call(w -> w.customerDel(ByxUtil.getToken(), id));

		row(shownList(activity), 0).findViewById(R.id.all_item).performLongClick();
		confirmLatestAlert();
		assertDialog("客户不存在");
	}

	@Test
	public void anotherUsersCustomerIsNeitherListedNorDeleted() throws Exception {
		add("2", "", "王芳", "0");
		String id = stored("2").get(0).getId();
		// Under a fresh login the old id is neither listed nor deletable; the server answers with
		// failure and its not-found message.
		logInNewUser();
		assertTrue(stored("2").isEmpty());
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerDel(ByxUtil.getToken(), id));
		assertFalse(result.isSuccess());
		assertEquals("客户不存在", result.getMsg());
	}

	@Test
	public void prospectsAreListedAndFilteredByClass() throws Exception {
		add("1", "1", "赵一", "0");
		add("1", "2", "钱二", "1");
		add("2", "", "孙三", "1");
		ZhunCustomerInfoActivity activity = open(ZhunCustomerInfoActivity.class, null);
		// Prospect rows show their class; the one added with class 2 is labelled B, the class the
		// filter below picks.
		assertRows(() -> shownList(activity), "赵一", "钱二");
		assertEquals("B类", ((TextView) row(shownList(activity), 1).findViewById(R.id.type)).getText().toString());

		activity.findViewById(R.id.type_search).performClick();
		clickInPopup(R.id.type_b);
		assertRows(() -> shownList(activity), "钱二");
		activity.findViewById(R.id.sex_search).performClick();
		// Filters combine: the class-B prospect has sex 1, so adding the female filter leaves only
		// the empty row.
		clickInPopup(R.id.sex_female);
		assertRows(() -> shownList(activity), "暂无数据");
	}

	@Test
	public void relativesComePageByPageAndAreDeleted() throws Exception {
		// Eleven relatives are one more than a page of ten, so the first load shows ten and the
		// pull fetches the eleventh.
		String[] names = new String[11];
		for (int i = 0; i < names.length; i++) {
			names[i] = "亲友" + i;
			add("3", "", names[i], "1");
		}
		// One customer of another kind checks that the relatives list doesn't mix kinds.
		add("2", "", "孙三", "1");
		RelativeInfoActivity activity = open(RelativeInfoActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertRows(() -> list, Arrays.copyOf(names, 10));
		// The progress bar must be gone once the first page shows.
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

		pullUp(list);
		assertRows(() -> list, names);

		row(list, 0).findViewById(R.id.all_item).performLongClick();
		confirmLatestAlert();
		// The deleted first relative leaves the list at once, and the server's first page then
		// starts with the second name.
		assertRows(() -> list, Arrays.copyOfRange(names, 1, 11));
		ServerRule.waitFor(() -> "亲友1".equals(stored("3").get(0).getName()));
	}

	@Test
	public void theWholeListsShowTheirKind() throws Exception {
		add("2", "", "王芳", "0");
		add("1", "3", "赵一", "0");
		CustomerInfoActivity customers = open(CustomerInfoActivity.class, null);
		// toogleFragment switches to the list of all of that kind; each screen must show only its
		// own main type, whatever the class.
		customers.toogleFragment(CustomerAllFragment.class);
		assertRows(() -> shownList(customers), "王芳");
		ZhunCustomerInfoActivity prospects = open(ZhunCustomerInfoActivity.class, null);
		prospects.toogleFragment(ZhunCustomerAllFragment.class);
		assertRows(() -> shownList(prospects), "赵一");
	}
}
