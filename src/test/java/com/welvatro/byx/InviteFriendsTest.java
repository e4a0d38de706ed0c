/*
 * Tests the invite screen against a fake contacts book. PhoneContacts, registered under
 * ContactsContract.AUTHORITY, keeps contacts and their phone rows in an in-memory SQLite database.
 * addContact fills it through the ContentResolver. The test expects one list row for each number,
 * with spaces removed, and expects a row's click to start an SMS intent.
 */
package com.welvatro.byx;

import static com.welvatro.byx.AccountScreens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.InviteFriendsActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting friends: the phone's contacts with their numbers, and the SMS that invites one. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	/** The phone's contacts: a provider under ContactsContract's authority over a database. */
	public static class PhoneContacts extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) makes an in-memory database. setUp registers a new provider before each
			// test, so every test starts with no contacts.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number text)");
			db.execSQL("create table phones (contact_id text, data1 text)");
			return true;
		}

		private static String table(Uri uri) {
			// Only Phone.CONTENT_URI goes to phones. Every other URI, Contacts.CONTENT_URI
			// included, goes to contacts.
			return uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Projection, selection and sort order pass straight to SQLite, so the columns the app
			// asks for must match those created in onCreate.
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id becomes the last path segment, which addContact reads back as the
			// contact's id.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact with its numbers to the phone. */
	private static void addContact(String name, String... numbers) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// Stored as the text "1" or "0", matching the column's type.
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? "1" : "0");
		String id = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment();
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, phone);
		}
	}

	@Test
	public void eachNumberIsListedAndInvitedBySms() throws Exception {
		addContact("王五", "138 0000 0001");
		// A contact with no number; it must not show in the list.
		addContact("赵六");
		addContact("李四", "137 1111 2222", "010-6666 7777");
		// As PersonalFragment opens it.
		InviteFriendsActivity activity = start(InviteFriendsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class));
		ServerRule.waitFor(() -> activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE);

		ListView listview = (ListView) activity.findViewById(R.id.listview);
		ListAdapter adapter = listview.getAdapter();
		// Numbers appear with their spaces removed. 李四's two numbers each get their own row, and
		// 赵六 is left out, so there are 3 rows.
		String[][] rows = {{"王五", "13800000001"}, {"李四", "13711112222"}, {"李四", "010-66667777"}};
		assertEquals(rows.length, adapter.getCount());
		View row = null;
		// Walks from the last row to the first, so row ends up as 王五's row, whose click is checked
		// below.
		for (int i = rows.length - 1; i >= 0; i--) {
			row = adapter.getView(i, null, listview);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.phone_num)).getText().toString());
		}

		row.performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS goes to the clicked row's number, with a fixed invitation as its body.
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals("我在用保险通管理客户，推荐你也试试", sms.getStringExtra("sms_body"));
	}
}
