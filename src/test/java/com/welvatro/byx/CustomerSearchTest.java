/*
 * Checks the two customer search screens against a fresh account that setUp seeds with two
 * customers, one prospect and one relative, three of whose names share a character. The list's
 * search is reached from CustomerInfoActivity's title button and opened with the intent that
 * button started. The all-kinds search is opened directly, given text and a search click, and its
 * tabs are switched to see each kind's matches. Helpers and teardown come from CustomerListsTest.
 */
package com.welvatro.byx;

import static com.welvatro.byx.CustomerListsTest.add;
import static com.welvatro.byx.CustomerListsTest.assertRows;
import static com.welvatro.byx.CustomerListsTest.open;
import static com.welvatro.byx.CustomerListsTest.shownList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.CustomerInfoActivity;
import com.welvatro.byx.activity.CustomerSearchActivity;
import com.welvatro.byx.activity.CustomerSearchAllActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the customers by the text typed: within one list's kind, and across the three kinds. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@After
	public void tearDown() {
		CustomerListsTest.closeAll();
	}

	@Before
	public void setUp() throws Exception {
		CustomerListsTest.logInNewUser();
		add("2", "", "王芳", "0");
		add("2", "", "李强", "1");
		add("1", "1", "王六", "1");
		add("3", "", "王亲", "0");
	}

	@Test
	public void theListsSearchFindsItsKindByTheTextTyped() throws Exception {
		CustomerInfoActivity list = open(CustomerInfoActivity.class, null);
		// The intent the list started is read and opened, so the search gets exactly the extras
		// the list put in it.
		list.findViewById(R.id.title_right_imagebutton2).performClick();
		Intent intent = CustomerListsTest.nextStarted();
		CustomerSearchActivity search = open(CustomerSearchActivity.class, intent);
		assertEquals("客户查找", ((TextView) search.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) search.findViewById(R.id.listview);
		// Before any text is typed, the search shows all customers of the list's kind, and neither
		// the prospect nor the relative.
		assertRows(() -> rows, "王芳", "李强");

		((EditText) search.findViewById(R.id.edit)).setText(" 王 ");
		search.findViewById(R.id.search).performClick();
		assertRows(() -> rows, "王芳");
	}

	@Test
	public void searchingAllShowsEachKindsMatchesOnItsTab() throws Exception {
		CustomerSearchAllActivity search = open(CustomerSearchAllActivity.class, null);
		((EditText) search.findViewById(R.id.edittext)).setText("王");
		search.findViewById(R.id.button_title_right).performClick();
		// The first tab shown after searching lists the prospects' matches, before any tab is
		// clicked.
		assertRows(() -> shownList(search), "王六");
		search.findViewById(R.id.rbtn_relative).performClick();
		assertRows(() -> shownList(search), "王亲");
		search.findViewById(R.id.rbtn_customer).performClick();
		assertRows(() -> shownList(search), "王芳");
	}
}
