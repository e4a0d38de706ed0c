/*
 * Shows each district's name in a listitem_district row.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.District;

import java.util.ArrayList;

/**
 * 区县: one cell per district of the city, showing its name.
 */
public class DistrictAdapter extends ByxAdapter {
	private ArrayList<District> districts;

	public DistrictAdapter(Context context, ArrayList<District> districts) {
		super(context);
		this.districts = districts;
	}

	@Override
	public int getCount() {
		// An empty list gives no rows; there is no empty-view row here.
		return districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All rows share one layout, so any recycled view is reused as it is.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.listitem_district, parent, false);
		((TextView) view.findViewById(R.id.name)).setText(districts.get(position).getName());
		return view;
	}
}
