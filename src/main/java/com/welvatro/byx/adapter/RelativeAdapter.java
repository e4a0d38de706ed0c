/*
 * Backs a list of Customer records, turning each into a row with avatar, name, sex icon, age and
 * hobby, or into one placeholder row when the list is empty. Each clickable view carries its
 * Customer as a tag, so the shared listener and the long-press handler can recover it. A tap on
 * the row opens the customer's base-info screen. A tap on the call area opens a confirm dialog
 * that places a phone call. A long press asks to delete the customer on the server and then from
 * the local list.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.entity.Customer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RelativeAdapter extends ByxAdapter {
	/**
	 * Held by reference, so the long-press delete removes entries from the caller's list object;
	 * setCustomers swaps the list without calling notifyDataSetChanged.
	 */
	private ArrayList<Customer> customers;
	private ByxActivity mContext;
	/**
	 * Latest call-confirm dialog; its Call and Cancel handlers cancel whichever dialog this field
	 * holds at the moment they are clicked.
	 */
	private Dialog dialog;
	private Dialog deleteDialog;
	private TextView call;
	private TextView cancle;
	/**
	 * Phone number of the customer whose call dialog was opened last; the Call handler reads this
	 * field at click time to build the tel: URI.
	 */
	private String number;
	public RelativeAdapter(ByxActivity mContext, ArrayList<Customer> customers) {
		super(mContext);
		this.mContext = mContext;
		this.customers = customers;
	}
	@Override
	public int getCount() {
		// An empty list still reports one row so getView can return the placeholder; e.g. 0
		// customers give 1, 3 customers give 3.
		return isListEmpty(customers) ? 1 : customers.size();
	}

	@Override
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; real rows use the customer's id passed through
		// Long.valueOf.
		return isListEmpty(customers) ? 1 : Long.valueOf(customers.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(customers)) {
			convertView = getEmptyView(parent);
		} else {
			// convertView is never reused; every call inflates a new row and builds a new holder,
			// so the holder is not stored on the view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_info_item, null);
			Customer customer = customers.get(position);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.allItem = convertView.findViewById(R.id.all_item);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.hobby = (TextView) convertView.findViewById(R.id.hobby);
			viewHolder.call = (FrameLayout) convertView.findViewById(R.id.call);
			
			try {
				// The avatar uses corner radius 20; an avatar string that is not a valid URL only
				// logs the exception and leaves the image unset.
				mContext.loadImageCorner(new URL(customer.getAvatar()), viewHolder.photo, 20);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			viewHolder.nickname.setText(customer.getName());
			// Sex "0" selects the female icon; any other value selects the male icon.
			viewHolder.sex.setImageResource(customer.getSex().equals("0") ? R.drawable.sex_female : R.drawable.sex_male);
			viewHolder.age.setText(customer.getAge());
			viewHolder.hobby.setText(customer.getHobby());
			
			// The call area stores the customer under the keyed tag R.id.TAG, while the row uses
			// the plain tag; the shared listener reads whichever one matches the clicked view's
			// id.
			viewHolder.call.setTag(R.id.TAG, customer);
			viewHolder.allItem.setTag(customer);
			viewHolder.call.setOnClickListener(listener);
			viewHolder.allItem.setOnClickListener(listener);
			viewHolder.allItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final Customer cus = (Customer) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("是否删除该亲友");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteDialog.cancel();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete request carries the signed-in user's token and the
							// customer id; the customer is then removed locally and
							// notifyDataSetChanged redraws, which falls back to the placeholder
							// row if none remain.
							mContext.getNetWorker().customerDel(ByxApplication.getInstance().getUser_2().getToken(), cus.getId());
							deleteDialog.cancel();
							customers.remove(cus);
							RelativeAdapter.this.notifyDataSetChanged();
							deleteDialog.cancel();
						}
					});
					// The dialog is kept in a field so both buttons can cancel it. Returning true
					// consumes the long press.
					deleteDialog = builder.show();
					return true;
				}
			});
		}
		return convertView;
	}

	public ArrayList<Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<Customer> customers) {
		this.customers = customers;
	}

	public class ViewHolder {
		private View allItem;
		private ImageView photo;
		private TextView nickname;
		private ImageView sex;
		private TextView age;
		private TextView hobby;
		private FrameLayout call;
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 电话/基本信息
			Customer customer;
			Intent intent;
			// Dispatch by the clicked view's id: only all_item and call are handled, and other ids
			// do nothing.
			switch (v.getId()) {
			case R.id.all_item: // 基本信息
				customer = (Customer) v.getTag();
				intent = new Intent(mContext,CustomerBaseInfoActivity.class);
				// Only the customer id is passed; the base-info screen receives it under
				// "customer_id".
				intent.putExtra("customer_id", customer.getId());
				mContext.startActivity(intent);
				break;
			case R.id.call://呼叫
				customer = (Customer) v.getTag(R.id.TAG);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View v2 = LayoutInflater.from(mContext).inflate(R.layout.call_server, null);
				TextView phone_number = (TextView) v2.findViewById(R.id.phone_number);
				call = (TextView) v2.findViewById(R.id.call_server);
				cancle = (TextView) v2.findViewById(R.id.cancle_call);
				
				number = customer.getMobile();
				phone_number.setText(number);
				
				builder.setView(v2);
				
				//确定
				call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL with "tel:" plus the number, e.g. "12345" becomes tel:12345;
						// this starts the call directly instead of opening the dialer.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+number));
						mContext.startActivity(intent);
						dialog.cancel();
					}
				});
				//取消
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				
				// show() both builds and displays the dialog; storing it lets the Call and Cancel
				// handlers close it.
				dialog = builder.show();
				break;
			}
			
		}
	};

}
