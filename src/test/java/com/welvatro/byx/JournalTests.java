/*
 * Base class for the work-log and summary tests. Before each test it creates a new account, logs
 * in, and keeps the account's token. customer and visit make the app's calls with that token,
 * assert success, and read the result back from the server's stored customers or from the day's
 * journal. The view helpers settle the main looper and fragment transactions, lay a list out at
 * 480 by 800 so its rows exist, and collect the text of dialogs still showing.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.server.StoredCustomers;

import org.junit.Before;
import org.junit.ClassRule;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the work log and the summaries share: a fresh account for each test, logged
 * in through the login screen; its customers added through the app's customer_add; its visits
 * recorded in the stand-in's log as position_upload records them; looks at screens and dialogs.
 */
public abstract class JournalTests {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	protected String username;
	protected String token;

	@Before
	public void logIn() throws Exception {
		ServerRule.init();
		username = ServerRule.newAccount();
		ServerRule.logIn(username, "secret");
		// customer and visit both send this token, so it must be read after the login.
		token = ByxApplication.getInstance().getUser_2().getToken();
	}

	/** Adds a customer of the kind (main_type, sec_type) through the app's call. */
	protected Customer customer(String name, String mainType, String secType) throws Exception {
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerAdd(token, null, mainType,
				secType, name, "13600000000", "男", "1980-1-1", "", "", "", "", "", "", "", "", "", "", "", ""));
		assertTrue(result.getMsg(), result.isSuccess());
		// Builds the Customer from the newest customer the server holds for this account.
		return new Customer(StoredCustomers.last(rule.server, username));
	}

	/**
	 * Uploads a position now through the app's call, for the customer of that id ("" for none);
	 * gives the id of the log it makes, the newest of the day.
	 */
	@SuppressWarnings("unchecked")
	protected String visit(String customerId, String position, String remark) throws Exception {
		ByxBaseResult uploaded = (ByxBaseResult) ServerRule.call(w -> w.positionUpload(token, customerId,
				position, "116.46", "39.91", remark, null));
		assertTrue(uploaded.getMsg(), uploaded.isSuccess());
		ByxPageArrayResult<VisitPlan> logs = (ByxPageArrayResult<VisitPlan>) ServerRule.call(
				w -> w.getJournal(token, "", "0"));
		// get(0) relies on the journal listing the newest log first.
		return logs.getObjects().get(0).getId();
	}

	/** The list of the fragment of that class shown last, once its first page has come. */
	protected static ListView list(android.support.v4.app.FragmentActivity activity,
			Class<? extends Fragment> type) throws Exception {
		// Runs pending main-thread work and fragment transactions first, so a fragment just added
		// can be found by its tag, the class name.
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().executePendingTransactions();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
		ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The list's row at that position, as it shows on a screen of 480 by 800. */
	protected static View row(ListView list, int position) {
		// An exact measure and layout makes the list create the children that fit on screen. A
		// position below those gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of the app's dialogs now showing. */
	protected static List<String> dialogs() {
		List<String> texts = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Skips dismissed dialogs and dialogs without R.id.textview.
			if (dialog.isShowing() && dialog.findViewById(R.id.textview) != null) {
				texts.add(text(dialog.getWindow().getDecorView(), R.id.textview));
			}
		}
		return texts;
	}
}
