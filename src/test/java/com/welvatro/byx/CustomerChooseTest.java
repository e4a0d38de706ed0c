/*
 * Drives CustomerChooseActivity under Robolectric against the server the class rule provides. Each
 * test logs in a fresh account first and closes the screens it opened afterward, both through
 * CustomerListsTest's shared helpers. One test seeds customers with add, switches the chooser's
 * tab and filters by typed text. It then checks that clicking a row finishes the chooser with
 * RESULT_OK and the stored customer in the "customer" extra. The other follows the add button into
 * BaseInfoActivity, feeds the name and tel editors their answers through receiveResult, and checks
 * each refusal dialog until the customer is stored under main type "1".
 */
package com.welvatro.byx;

import static com.welvatro.byx.CustomerListsTest.add;
import static com.welvatro.byx.CustomerListsTest.assertDialog;
import static com.welvatro.byx.CustomerListsTest.assertRows;
import static com.welvatro.byx.CustomerListsTest.open;
import static com.welvatro.byx.CustomerListsTest.nextStarted;
import static com.welvatro.byx.CustomerListsTest.row;
import static com.welvatro.byx.CustomerListsTest.shownList;
import static com.welvatro.byx.CustomerListsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.BaseInfoActivity;
import com.welvatro.byx.activity.CustomerChooseActivity;
import com.welvatro.byx.activity.CustomerNameActivity;
import com.welvatro.byx.activity.CustomerTelActivity;
import com.welvatro.byx.entity.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Choosing a customer for the plan or log that asked, and adding one on the way. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChooseTest {
	/**
	 * One server serves the whole class, so each test starts a new account rather than relying on
	 * an empty store.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@After
	public void tearDown() {
		// Destroys every screen that open registered, so an answer still on its way can't reach a
		// screen from a finished test.
		CustomerListsTest.closeAll();
	}

	@Before
	public void setUp() throws Exception {
		CustomerListsTest.logInNewUser();
	}

	/** The chooser as a plan or log starts it, for a result. */
	private static CustomerChooseActivity chooser() {
		// A plain intent with no extras; open records the controller, so tearDown can destroy it.
		return open(CustomerChooseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerChooseActivity.class));
	}

	@Test
	public void theChosenCustomerGoesBackToTheScreenThatAsked() throws Exception {
		// Main type 1 lands on the chooser's first tab and type 2 on the tab behind rbtn_customer,
		// which is why the first assertRows expects only the type-1 row.
		add("1", "1", "赵一", "0");
		add("2", "", "王芳", "0");
		add("2", "", "李强", "1");
		CustomerChooseActivity chooser = chooser();
		assertRows(() -> shownList(chooser), "赵一");
		chooser.findViewById(R.id.rbtn_customer).performClick();
		assertRows(() -> shownList(chooser), "王芳", "李强");

		// The search field is hidden until ll_search is clicked; the search button then narrows
		// the current tab to the one type-2 name containing the typed character.
		chooser.findViewById(R.id.ll_search).performClick();
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.edit).getVisibility());
		((EditText) chooser.findViewById(R.id.edit)).setText("李");
		chooser.findViewById(R.id.search).performClick();
		assertRows(() -> shownList(chooser), "李强");

		// row lays the list out first, so position 0 is a real child view before the click.
		ListView list = shownList(chooser);
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Customer chosen = (Customer) shadowOf(chooser).getResultIntent().getSerializableExtra("customer");
		assertEquals("李强", chosen.getName());
		// The result's id must equal the second stored type-2 customer's id, so the chosen row
		// carries the stored record's identity.
		assertEquals(stored("2").get(1).getId(), chosen.getId());
	}

	@Test
	public void aCustomerAddedOnTheWayIsStoredOnceTypeNameAndMobileAreGiven() throws Exception {
		CustomerChooseActivity chooser = chooser();
		// The add button finishes the chooser and starts BaseInfoActivity; that start is taken
		// from the application's queue and opened.
		chooser.findViewById(R.id.title_right_imagebutton).performClick();
		assertTrue(chooser.isFinishing());
		BaseInfoActivity add = open(BaseInfoActivity.class, nextStarted());

		// Each save press checks the fields still missing and shows a dialog for the first one:
		// type before anything is set, mobile once type and name are given.
		add.findViewById(R.id.title_right_text).performClick();
		assertDialog("请选择客户类型");
		add.findViewById(R.id.customer_type).performClick();
		// The type picker is an alert dialog whose R.id.B option sets the type label; the stored
		// record later has sec_type "2", so this option maps to class 2.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.B).performClick();
		assertEquals("B类准客户", ((TextView) add.findViewById(R.id.type)).getText().toString());

		add.findViewById(R.id.name).performClick();
		Intent nameEditor = nextStarted();
		assertEquals(CustomerNameActivity.class.getName(), nameEditor.getComponent().getClassName());
		// The editor screen never runs; its answer is handed straight to BaseInfoActivity's result
		// handling under the "name" extra.
		shadowOf(add).receiveResult(nameEditor, Activity.RESULT_OK, new Intent().putExtra("name", "周八"));
		add.findViewById(R.id.title_right_text).performClick();
		assertDialog("客户手机号码不能为空");

		add.findViewById(R.id.tel).performClick();
		Intent telEditor = nextStarted();
		assertEquals(CustomerTelActivity.class.getName(), telEditor.getComponent().getClassName());
		shadowOf(add).receiveResult(telEditor, Activity.RESULT_OK, new Intent().putExtra("tel", "13600000009"));
		// Nothing is stored before the final save, so choosing the fields alone never writes to
		// the server.
		assertTrue(stored("1").isEmpty());
		add.findViewById(R.id.title_right_text).performClick();

		// The save is asynchronous; waitFor polls until the screen finishes, after which the new
		// prospect can be read back.
		ServerRule.waitFor(add::isFinishing);
		List<Customer> prospects = stored("1");
		assertEquals(1, prospects.size());
		assertEquals("周八", prospects.get(0).getName());
		assertEquals("2", prospects.get(0).getSec_type());
		assertEquals("13600000009", prospects.get(0).getMobile());
		// After saving, BaseInfoActivity starts the chooser again, so the user goes back to
		// picking.
		assertEquals(CustomerChooseActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
