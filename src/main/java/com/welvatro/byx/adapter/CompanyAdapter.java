/*
 * Shows each company's name in a recycled row. When the list is empty, a single row shows the base
 * class's empty view.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Company;

import java.util.ArrayList;

/**
 * The companies that company_choose lists, one name a row.
 */
public class CompanyAdapter extends ByxAdapter {
	private ArrayList<Company> companies;

	public CompanyAdapter(Context context, ArrayList<Company> companies) {
		super(context);
		this.companies = companies;
	}

	@Override
	public int getCount() {
		return isListEmpty(companies) ? 1 : companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(companies)) {
			return getEmptyView(parent);
		}
		// A convertView without the tag, such as one not built here, is replaced by a newly
		// inflated row. The tag holds the name TextView itself rather than a holder object.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_company, parent, false);
			convertView.setTag(R.id.TAG_VIEWHOLDER, convertView.findViewById(R.id.name));
		}
		((TextView) convertView.getTag(R.id.TAG_VIEWHOLDER)).setText(companies.get(position).getName());
		return convertView;
	}
}
