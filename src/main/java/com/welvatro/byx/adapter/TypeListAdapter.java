/*
 * Shows each post type's name in a type_list_item row, reusing convertView since every row has one
 * layout. An empty list shows nothing; there is no empty-view row here.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.BlogType;

import java.util.ArrayList;

/**
 * The rows of the post-type picker: each type's name. The picker's list handles the taps.
 */
public class TypeListAdapter extends ByxAdapter {
	private ArrayList<BlogType> types;

	public TypeListAdapter(Context context, ArrayList<BlogType> types) {
		super(context);
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BlogType, so a click listener can read the picked type by position.
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.type_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(types.get(position).getName());
		return convertView;
	}
}
