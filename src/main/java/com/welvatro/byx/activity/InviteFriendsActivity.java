/*
 * Shows the phone's address-book entries that have phone numbers in a list. init builds an empty
 * list and its adapter, then starts one background thread that runs contactsLoader. On that thread
 * getPhoneContacts reads the contacts provider and hands its results to mHandler. mHandler appends
 * them, then hides the progress bar and shows the list. The contacts list is shared between
 * threads but is only changed inside a Runnable posted to mHandler.
 */
package com.welvatro.byx.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ContactInviteAdapter;
import com.welvatro.byx.entity.Contacts;

import java.util.ArrayList;

public class InviteFriendsActivity extends ByxActivity {
	/**
	 * What code for the message contactsLoader sends once loading ends; handleMessage ignores
	 * every other code.
	 */
	private final static int MSG_SUCCESS = 0;

	private ProgressBar progressbar;
	private ListView listview;
	private ContactInviteAdapter adapter;
	private ArrayList<Contacts> contacts;
	private TextView right, title;
	private ImageButton back;

	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.invite_friends);
		super.onCreate(savedInstanceState);
		// init uses listview, so findView must have filled it by the time super.onCreate returns.
		init();
	}

	Runnable contactsLoader = new Runnable() {

		@Override
		public void run() {
			getPhoneContacts("");
			// The post made at the end of getPhoneContacts is queued on mHandler before this
			// message, so the rows are already added when notifyDataSetChanged runs.
			mHandler.obtainMessage(MSG_SUCCESS, "ok").sendToTarget();
		}
	};

	/**
	 * Created while the activity is being constructed, so it runs its messages on the main thread,
	 * where the views and the adapter's list may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				progressbar.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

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
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void init() {
		// contacts is later filled by adding to this list, never by replacing it, so the adapter
		// built here is never rebuilt.
		contacts = new ArrayList<Contacts>();
		adapter = new ContactInviteAdapter(mContext, contacts);
		listview.setAdapter(adapter);
		// The null check starts the loader at most once per activity instance.
		if (mThread == null) {
			mThread = new Thread(contactsLoader);
			mThread.start();
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts(String keyWord) {
		// Results go into a local list first so the shared contacts list is not touched from the
		// background thread.
		final ArrayList<Contacts> found = new ArrayList<Contacts>();
		ContentResolver resolver = mContext.getContentResolver();
		String where = "display_name like ?";
		// The keyword is wrapped in % wildcards and bound as a parameter, so it can match anywhere
		// in the display name.
		Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, where, new String[] { "%" + keyWord + "%" }, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String id = phoneCursor.getString(phoneCursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = phoneCursor
						.getString(phoneCursor
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER is compared as text with "1"; contacts without a number are
				// skipped entirely.
				boolean hasphone = Boolean
						.parseBoolean((phoneCursor.getString(phoneCursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
								.equalsIgnoreCase("1")) ? "true" : "false");
				if (hasphone) {
					// 根据联系人的ID获取此人的电话号码
					Cursor phones = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + id, null, null);
					// Each phone row yields its own Contacts entry, so a contact with two numbers
					// appears twice with the same id and name.
					while (phones.moveToNext()) {
						String phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						Contacts contact = new Contacts(id, name, phoneNumber);
						found.add(contact);
					}
					phones.close();
				}
			}
			phoneCursor.close();
		}
		// addAll runs on the main thread; a load that finds nothing still posts an empty add, and
		// the success message follows.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				contacts.addAll(found);
			}
		});
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// The back button closes the screen, and the right-hand title text is hidden on this page.
		title.setText("邀请好友");
		right.setVisibility(View.GONE);
		back.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			}
		}
	};
}
