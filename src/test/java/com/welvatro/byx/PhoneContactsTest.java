/*
 * Drives adding a customer from the phone's address book. Contacts are inserted through a content
 * provider registered under the contacts authority. The contacts screen is searched and a row
 * tapped, and the form that row starts is filled in and saved. Finally the customer the server now
 * holds for the account is checked. The login must come before any screen calls the service, and
 * the provider must be registered before contact() inserts anything.
 */
package com.welvatro.byx;

import static com.welvatro.byx.CustomerAddTest.lastCustomer;
import static com.welvatro.byx.CustomerAddTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.byx.activity.ContactCustomerAddActivity;
import com.welvatro.byx.activity.PhoneContactsActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a customer from a phone contact, found in the list of contacts that have a number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	private static final String USER = "13900000021";

	/** A contact of the phone's address book, with its numbers. */
	private static void contact(long id, String name, String... numbers) {
		// Writes one Contacts row, with the has-number flag "1" only when numbers is non-empty,
		// then one Phone row per number under the same id. A contact given no numbers gets "0" and
		// no Phone rows.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts._ID, id);
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? "1" : "0");
		resolver.insert(ContactsContract.Contacts.CONTENT_URI, values);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
			phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
	}

	@Test
	public void aContactFoundBySearchBecomesACustomer() throws Exception {
		CustomerAddTest.logIn(rule, USER);
		// Registered before the inserts below, so they land in the table provider that the
		// contacts screen then queries.
		Robolectric.setupContentProvider(CustomerAddTest.TableProvider.class, ContactsContract.AUTHORITY);
		contact(1, "张三", "138 1234 5678");
		contact(2, "李四", "13900001111", "13900002222");
		contact(3, "王五");

		// As CustomerInfoActivity opens it.
		PhoneContactsActivity contacts = CustomerAddTest.start(PhoneContactsActivity.class);
		// The rows appear only after the screen's load finishes, so the test waits for ll_all to
		// turn visible before counting.
		ServerRule.waitFor(() -> contacts.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE);
		ListView list = (ListView) contacts.findViewById(R.id.listview);
		// Before any search, the list holds three rows from the contacts inserted above.
		assertEquals(3, list.getAdapter().getCount());
		contacts.findViewById(R.id.search).performClick();
		((EditText) contacts.findViewById(R.id.edit)).setText("张");
		// The typed character is in only one contact's name, so one row is left.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The number was stored with spaces; the row shows it with them removed, 11 digits.
		assertEquals("13812345678", text(row, R.id.phone_num));
		row.performClick();
		// Tapping the row ends the contacts screen and starts the add form with that contact's
		// name and number.
		assertTrue(contacts.isFinishing());

		Intent next = shadowOf(contacts).getNextStartedActivity();
		ContactCustomerAddActivity form = Robolectric.buildActivity(ContactCustomerAddActivity.class, next).setup().get();
		assertEquals("张三", text(form, R.id.customer_name));
		assertEquals("13812345678", text(form, R.id.customer_tel));
		CustomerAddTest.pickType(form, R.id.relative);
		CustomerAddTest.edit(form, R.id.company, "鲁信集团");
		CustomerAddTest.save(form);

		JSONObject c = lastCustomer(rule, USER);
		assertEquals("张三", c.getString("name"));
		assertEquals("13812345678", c.getString("mobile"));
		// Picking the relative type is what the server records as main type "3".
		assertEquals("3", c.getString("main_type"));
		assertEquals("鲁信集团", c.getString("company"));
	}
}
