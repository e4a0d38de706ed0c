/*
 * Lists records for one car as rows of date and content, or a single placeholder row when the list
 * is empty. Each row carries its Settling as a tag. A tap opens SettlingRecordModifyActivity with
 * the record's fields. A long press asks for confirmation and then sends recordOperate for that
 * record through the activity's network worker.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.SettlingRecordModifyActivity;
import com.welvatro.byx.entity.Settling;

import java.util.ArrayList;

public class SettlingAdapter extends ByxAdapter {
	private Context mContext;
	private ArrayList<Settling> settlings;
	/**
	 * Car the records belong to; it is sent with both the long-press request and the edit screen
	 * intent.
	 */
	private String car_id;
	private ByxActivity activity;
	private Dialog dialog;

	public SettlingAdapter(Context context, ArrayList<Settling> settlings,
			String car_id) {
		super(context);
		mContext = context;
		this.settlings = settlings;
		this.car_id = car_id;
		// The context must be a ByxActivity; it provides the network worker and the signed-in
		// user's token.
		activity = (ByxActivity) mContext;
	}

	@Override
	public int getCount() {
		return isListEmpty(settlings) ? 1 : settlings.size();
	}

	@Override
	public Object getItem(int position) {
		return settlings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids here are row positions, not record ids; the placeholder row gets 1.
		return isListEmpty(settlings) ? 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(settlings)) {
			convertView = getEmptyView(parent);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.settling_item, null);
			ViewHolder holder = new ViewHolder();
			Settling settling = settlings.get(position);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date.setText(settling.getDate());
			holder.content.setText(settling.getContent());
			// The row's tag is the record itself; both the click listener and the confirm handler
			// read it back from the clicked view.
			convertView.setTag(settling);

			convertView.setOnClickListener(listener);
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("确定删除该记录？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// This dismisses the dialog passed to the callback, which
									// shadows the dialog field.
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Settling settling = (Settling) v.getTag();
									// Passes the user's token, the record id, the operation code
									// "1", the car id and two empty strings.
									activity.getNetWorker().recordOperate(
											activity.getApplicationContext()
													.getUser_2().getToken(),
											settling.getId(), "1", car_id, "",
											"");
									dialog.dismiss();
								}
							});
					dialog = builder.show();
					// Returning true consumes the long press.
					return true;
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView date;
		private TextView content;
	}

	// 跳转 修改维保记录
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Settling settling;
			Intent intent;
			switch (v.getId()) {
			// Acts only when the clicked view's id is all_item; other ids do nothing.
			case R.id.all_item:
				settling = (Settling) v.getTag();
				intent = new Intent(mContext, SettlingRecordModifyActivity.class);
				intent.putExtra("car_id", car_id);
				// The edit screen receives the record's id, date and content along with the car
				// id.
				intent.putExtra("id", settling.getId());
				intent.putExtra("date", settling.getDate());
				intent.putExtra("content", settling.getContent());
				mContext.startActivity(intent);
				break;
			}
		}
	};

}
