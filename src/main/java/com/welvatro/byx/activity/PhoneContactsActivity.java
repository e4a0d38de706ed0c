/*
 * Lists the device's address-book contacts that have phone numbers and filters them by name.
 * onCreate builds an adapter over the shared contacts list and starts a background thread that
 * fills it. That thread then posts MSG_SUCCESS to mHandler, which hides the progress bar, shows
 * the list and refreshes the adapter. Tapping the search bar swaps it for a text field and opens
 * the keyboard. Each later edit clears the list and re-queries synchronously with the typed text
 * as a name filter. The inherited network callbacks are empty.
 */
package com.welvatro.byx.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ContactAdapter;
import com.welvatro.byx.entity.Contacts;

import java.util.ArrayList;

public class PhoneContactsActivity extends ByxActivity {
	/**
	 * The only what-code mHandler acts on; any other code falls to default and is ignored.
	 */
	private static final int MSG_SUCCESS = 0;
	private ImageButton back;
	private TextView title, right;
	private ListView listview;
	private ArrayList<Contacts> contacts;
	private ContactAdapter adapter;
	private FrameLayout search;
	private EditText edit;
	private LinearLayout ll_all;
	private ProgressBar progressbar;
	/**
	 * Held so init starts the loader only once per activity instance; nothing here resets it.
	 */
	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.phone_contacts);
		super.onCreate(savedInstanceState);
		// init uses listview, so it must run after findView has assigned it.
		init();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		title.setText("手机联系人");
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (ListView) findViewById(R.id.listview);
		search = (FrameLayout) findViewById(R.id.search);
		edit = (EditText) findViewById(R.id.edit);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void init() {
		// The adapter is given this same list object, so later adds and clears show up after
		// notifyDataSetChanged without building a new adapter.
		contacts = new ArrayList<Contacts>();
		adapter = new ContactAdapter(mContext, contacts);
		listview.setAdapter(adapter);
		if (mThread == null) {
			mThread = new Thread(contactsLoader);
			mThread.start();
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there, not on the loader thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				progressbar.setVisibility(View.GONE);
				ll_all.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	Runnable contactsLoader = new Runnable() {

		@Override
		public void run() {
			// An empty filter becomes the pattern "%%", which matches every contact whose display
			// name is not null.
			getPhoneContacts("");
			// Posted only after the query finishes, so the list refreshes once with the full
			// result; handleMessage never reads the "ok" object.
			mHandler.obtainMessage(MSG_SUCCESS, "ok").sendToTarget();
		}
	};

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts(String str) {
		// Appends to contacts without clearing it, so callers clear the list first when they want
		// a fresh result.
		ContentResolver resolver = mContext.getContentResolver();
		String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " like ?";
		// The filter is a bound argument wrapped in %, so str "li" matches any name containing
		// "li", such as "Alice".
		String[] selectionArgs = new String[] { "%" + str + "%" };
		Cursor phoneCursor = resolver.query(
				ContactsContract.Contacts.CONTENT_URI, null, selection,
				selectionArgs, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到联系人ID
				String id = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.Contacts._ID));
				// 得到联系人名称
				String name = phoneCursor.getString(phoneCursor
						.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// 当手机通讯录联系人有手机号码
				String hasPhone = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
				// has_phone_number holds "1" or "0"; the detour through "true"/"false" and
				// parseBoolean amounts to testing for "1".
				if (hasPhone.equalsIgnoreCase("1")) {
					hasPhone = "true";
				} else {
					hasPhone = "false";
				}
				if (Boolean.parseBoolean(hasPhone)) {
					// Returns one row per phone number of this contact, selected by CONTACT_ID.
					Cursor cur = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + id, null, null);
					while (cur.moveToNext()) {
						// 得到手机号码
						String phoneNumber = cur.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Each number gets its own entry, so a contact with two numbers appears
						// twice with the same id and name.
						Contacts con = new Contacts(id, name, phoneNumber);
						contacts.add(con);
					}
					cur.close();
				}
			}
			phoneCursor.close();
		}
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		search.setOnClickListener(listener);
		// This screen has no right-hand title action, so that view is hidden.
		right.setVisibility(View.GONE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.search:
				search.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				edit.requestFocus();
				edit.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) edit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The watcher is attached only here, so typing filters nothing until the search
				// bar has been tapped.
				edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Runs on the main thread: each edit clears the list, queries the provider
						// again with the trimmed text and redraws; an empty field reloads all
						// named contacts.
						String str = edit.getText().toString().trim();
						contacts.clear();
						getPhoneContacts(str);
						adapter.notifyDataSetChanged();
					}
				});
				break;
			}
		}
	};
}
