/*
 * Lists contacts, or one placeholder row from getEmptyView when isListEmpty reports the list
 * empty, and sends an SMS invitation when a row is tapped. Binding removes the spaces from each
 * phone number and stores the result back into the contact. The tap handler passes that number and
 * the invite text from ByxApplication's init info to send1, which opens a messaging screen. Unlike
 * the contact picker, the host activity stays open.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Contacts;

import java.util.ArrayList;

public class ContactInviteAdapter  extends ByxAdapter{

	private Context mContext;
	private ArrayList<Contacts> contacts;
    private TextView name,phone_num;
	private ByxActivity activity;

	public ContactInviteAdapter(Context context,ArrayList<Contacts> contacts) {
		super(context);
		this.mContext = context;
		this.contacts = contacts;
		// A context that is not a ByxActivity makes this cast throw ClassCastException.
		activity = (ByxActivity)mContext;
	}

	@Override
	public int getCount() {
		// When the list is empty, a count of 1 leaves room for the placeholder row.
		return isListEmpty(contacts) ? 1 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; real rows use the contact's id.
		return isListEmpty(contacts) ? 1 : Long.valueOf(contacts.get(position)
				.getId());
	}

	// opens the SMS app with the number and message filled in
	private void send1(String num,String message) {
		// A cleaned number of "123456" gives the URI "smsto:123456".
		Uri uri = Uri.parse("smsto:"+num);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		// sms_body is the extra that messaging apps read as the draft text.
		sendIntent.putExtra("sms_body", message);
		mContext.startActivity(sendIntent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isListEmpty(contacts)) {
			view = getEmptyView(parent);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.contact_invite_item,
					null);
			Contacts contact = contacts.get(position);
	        name = (TextView) view.findViewById(R.id.name);
	        phone_num = (TextView) view.findViewById(R.id.phone_num);
			// Only plain spaces are removed, for example "12 34 56" becomes "123456"; the cleaned
			// number is stored back for the tap handler.
			String num = contact.getPhoneNumber().replaceAll(" ", "");
			name.setText(contact.getName());
			contact.setPhoneNumber(num);
			phone_num.setText(num);
			view.setTag(contact);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Contacts contact = (Contacts) v.getTag();
					// The invite text is read at tap time, so it reflects the init info loaded
					// when the row is tapped.
					send1(contact.getPhoneNumber(), ByxApplication.getInstance().getSysInitInfo()
							.getMsg_invite());
				}
			});

			return view;
		}
		return view;
	}


}
