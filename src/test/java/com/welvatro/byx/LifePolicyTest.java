/*
 * Drives the life policy detail screen under Robolectric against the class-wide ServerRule. Each
 * test logs the agent in and, in setUp, adds a customer with one life policy, then opens the
 * detail screen by the policy id and waits for its list adapter before reading or tapping rows.
 * Edits follow a fixed order: the title's right button enters edit mode, a tapped row's editor
 * hands back a value, and a second title click saves and finishes the screen. The stored policy is
 * then checked with life() and by opening the screen again. One test holds the policy fetch on a
 * latch to show edit mode cannot start before the data arrives.
 */
package com.welvatro.byx;

import static com.welvatro.byx.PolicyFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.LifeInsureAgeActivity;
import com.welvatro.byx.activity.LifeInsureDetailActivity;
import com.welvatro.byx.activity.LifeInsureFeeTermActivity;
import com.welvatro.byx.entity.LifeInsure;
import com.welvatro.byx.server.ByxServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

/** A customer's life policy: shown, edited row by row, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class LifePolicyTest {
	/**
	 * One rule serves every test in the class, so all customers and policies here live on the same
	 * server; the agent number below differs from the ones the other classes shown use.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();
	private static final String AGENT = "13700000011";
	private String policy;

	@Before
	public void setUp() throws Exception {
		// addCustomer's id feeds addLifePolicy, so each test gets a new policy on a new customer
		// and no test sees another's edits.
		logIn(rule, AGENT);
		policy = addLifePolicy(addCustomer(rule, AGENT, "2"));
	}

	/** Opens the policy as the customer's detail does, once it is shown. */
	private LifeInsureDetailActivity open() throws Exception {
		LifeInsureDetailActivity activity = start(LifeInsureDetailActivity.class, "life_id", policy);
		// Waiting for the adapter keeps row reads and taps from running before the list has been
		// filled.
		ServerRule.waitFor(() -> activity.getExpandableListView().getExpandableListAdapter() != null);
		return activity;
	}

	/** The text of a row: group 0 is the product, 1 the insured, 2 the beneficiary. */
	private static String row(LifeInsureDetailActivity activity, int group, int child) {
		ExpandableListView list = activity.getExpandableListView();
		// Asking the adapter for a fresh child view (no view to reuse) reads what the row would
		// render without the list having laid it out.
		return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
				R.id.child_content);
	}

	/** Taps a row in edit mode. */
	private static void tap(LifeInsureDetailActivity activity, int group, int child) {
		ExpandableListView list = activity.getExpandableListView();
		// performItemClick wants a flat position, so the group/child pair is packed and mapped
		// through the list's expansion state; with group 0 expanded, group 0 child 1 is flat 2
		// (header 0, child 0 at 1).
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
	}

	private static void save(LifeInsureDetailActivity activity) throws Exception {
		// In edit mode the title's right button saves; waiting for the screen to finish makes the
		// reads that follow see the saved policy.
		clickTitleRight(activity);
		ServerRule.waitFor(activity::isFinishing);
	}

	@Test
	public void editingWaitsForThePolicyToCome() throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		// A one-slot array lets the wrapper call the real endpoint, which swap only returns after
		// the lambda has been created.
		ByxServer.Endpoint[] real = new ByxServer.Endpoint[1];
		real[0] = rule.swap("get_life_insure", request -> {
			// The server's handler blocks here until the latch is released, so the policy stays
			// unanswered while the title is clicked.
			held.await();
			return real[0].handle(request);
		});
		try {
			LifeInsureDetailActivity activity = start(LifeInsureDetailActivity.class, "life_id", policy);
			clickTitleRight(activity);
			// The title still reads "编辑": the click before the policy arrived did not enter edit
			// mode.
			assertEquals("编辑", text(activity.getWindow().getDecorView(), R.id.title_right_text));
			held.countDown();
			ServerRule.waitFor(() -> activity.getExpandableListView().getExpandableListAdapter() != null);
			clickTitleRight(activity);
			assertEquals("保存", text(activity.getWindow().getDecorView(), R.id.title_right_text));
		} finally {
			held.countDown();
			rule.swap("get_life_insure", real[0]);
		}
	}

	@Test
	public void aPolicyIsEditedSavedAndShownAgain() throws Exception {
		LifeInsureDetailActivity activity = open();
		// Rows as the policy was created in setUp: group 0 children 1 to 3, the insured's first
		// row, the beneficiary's second.
		assertEquals("20", row(activity, 0, 1));
		assertEquals("5000元/年", row(activity, 0, 2));
		assertEquals("50万", row(activity, 0, 3));
		assertEquals("王一", row(activity, 1, 0));
		assertEquals("女", row(activity, 2, 1));

		clickTitleRight(activity);
		// Group 0 child 1 opens LifeInsureFeeTermActivity; the answered value shows in the row
		// before anything is saved.
		tap(activity, 0, 1);
		edit(activity, LifeInsureFeeTermActivity.class, R.id.content, "25");
		assertEquals("25", row(activity, 0, 1));
		save(activity);

		// The change is checked twice: on the server's stored policy and on a newly opened detail
		// screen.
		assertEquals("25", life(policy).getMonth_num());
		assertEquals("25", row(open(), 0, 1));
	}

	@Test
	public void editsOfTheInsuredReachTheSaveAndTheInsureDateStays() throws Exception {
		LifeInsureDetailActivity activity = open();
		clickTitleRight(activity);
		tap(activity, 1, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1985, 6, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog button's posted work so the row has its new text before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("1985-7-9", row(activity, 1, 4));
		tap(activity, 1, 5);
		// Group 1 child 5 is edited through BlogPostTitleActivity, which hands its text back under
		// "content".
		answer(activity, BlogPostTitleActivity.class, "content", "新公司");
		assertEquals("新公司", row(activity, 1, 5));
		save(activity);

		LifeInsure held = life(policy);
		assertEquals("1985-07-09", held.getIn_birthday());
		assertEquals("新公司", held.getIn_company());
		// The insure date was not edited and must come back as it was stored after the insured's
		// edits are saved.
		assertEquals("2020-03-04", held.getInsure_date());
	}

	@Test
	public void anAgeOutsideOneTo199IsRefused() throws Exception {
		LifeInsureDetailActivity activity = open();
		clickTitleRight(activity);
		tap(activity, 1, 2);
		// Building the age editor from the intent the detail screen started gives it the same
		// extras, here the current age 40.
		LifeInsureAgeActivity age = Robolectric.buildActivity(LifeInsureAgeActivity.class,
				started(activity, LifeInsureAgeActivity.class).intent).setup().get();
		assertEquals("40", ((EditText) age.findViewById(R.id.content)).getText().toString());
		((EditText) age.findViewById(R.id.content)).setText("200");
		clickTitleRight(age);
		awaitDialog("年龄不符合规范");
		assertFalse(age.isFinishing());
		((EditText) age.findViewById(R.id.content)).setText("41");
		// A valid age is handed back under the "age" extra.
		clickTitleRight(age);
		assertEquals("41", shadowOf(age).getResultIntent().getStringExtra("age"));
	}
}
