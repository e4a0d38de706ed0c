/*
 * Lists contacts, one row each, or a single placeholder row from getEmptyView when isListEmpty
 * reports the list empty. Binding a row removes the spaces from the phone number and writes the
 * result back into the Contacts object. Tapping a row opens ContactCustomerAddActivity with that
 * name and number and then finishes the host activity, so the constructor requires the context to
 * be a ByxActivity.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.ContactCustomerAddActivity;
import com.welvatro.byx.entity.Contacts;

import java.util.ArrayList;

public class ContactAdapter  extends ByxAdapter{
	private Context mContext;
	private ArrayList<Contacts> contacts;
    /**
     * These views are overwritten on each row bind, so they only hold the most recently bound row.
     */
    private TextView name,phone_num;
	private ByxActivity activity;
	
	public ContactAdapter(Context context,ArrayList<Contacts> contacts) {
		super(context);
		this.mContext = context;
		this.contacts = contacts;
		// A context that is not a ByxActivity makes this cast throw ClassCastException.
		activity = (ByxActivity)mContext;
	}

	@Override
	public int getCount() {
		// When the list is empty, a count of 1 gives the placeholder row a slot.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isListEmpty(contacts)) {
			view = getEmptyView(parent);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.contact_item,
					null);
			Contacts contact = contacts.get(position);
	        name = (TextView) view.findViewById(R.id.name);
	        phone_num = (TextView) view.findViewById(R.id.phone_num);
			// Only plain spaces are removed, for example "12 34 56" becomes "123456"; the cleaned
			// value is stored back so the click handler passes the same number.
			String num = contact.getPhoneNumber().replaceAll(" ", "");
			name.setText(contact.getName());
			contact.setPhoneNumber(num);
			phone_num.setText(num);
			view.setTag(contact);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Contacts contact = (Contacts) v.getTag();
					Intent intent = new Intent(mContext, ContactCustomerAddActivity.class);
					intent.putExtra("name", contact.getName());
					intent.putExtra("mobile", contact.getPhoneNumber());
					mContext.startActivity(intent);
					// The activity is finished after the new one starts, so back navigation skips
					// this list.
					activity.finish();
				}
			});

			return view;
		}
		return view;
	}
	
	
}
