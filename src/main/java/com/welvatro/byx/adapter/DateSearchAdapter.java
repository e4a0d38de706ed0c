/*
 * Adapter over year strings, each shown in the platform's one-line list item.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;

import java.util.ArrayList;

/**
 * The years of the customer list's year filter, one row each, in the order given: row i is
 * years.get(i), which the list's click handler reads back by position.
 */
public class DateSearchAdapter extends ByxAdapter {
	private ArrayList<String> years;

	public DateSearchAdapter(Context context, ArrayList<String> years) {
		super(context);
		this.years = years;
	}

	@Override
	public int getCount() {
		// There is no empty-view row here: an empty list shows no rows.
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All rows share one simple layout, so any recycled view can be reused. Each year gets the
		// 年 suffix, e.g. "2015" shows as "2015年".
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(years
				.get(position) + "年");
		return convertView;
	}
}
