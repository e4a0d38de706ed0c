/*
 * Lists summary records as rows of fee and year-month, or as a single placeholder row when the
 * list is empty; tapping a row whose id is all_item opens SummaryDetailActivity for that summary.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.SummaryDetailActivity;
import com.welvatro.byx.entity.Summary;

import java.util.ArrayList;

public class SummaryAdapter extends ByxAdapter {
	private Context context;
	private ArrayList<Summary> summaries;
	/**
	 * These are shared across getView calls and point at the views of whichever row was built
	 * last; they are only used while binding that row.
	 */
	private TextView fee;
	private TextView time;

	public SummaryAdapter(Context context, ArrayList<Summary> summaries) {
		super(context);
		this.context = context;
		this.summaries = summaries;
	}

	@Override
	public int getCount() {
		return isListEmpty(summaries) ? 1 : summaries.size();
	}

	@Override
	public Object getItem(int position) {
		return summaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; real rows use the summary id passed through Long.valueOf.
		return isListEmpty(summaries) ? 1 : Long.valueOf(summaries.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(summaries)) {
			convertView = getEmptyView(parent);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_summarytime, null);
			Summary summary = summaries.get(position);
			fee = (TextView) convertView.findViewById(R.id.fee);
			time = (TextView) convertView.findViewById(R.id.time);
			fee.setText(summary.getFee());
			// Year and month are joined with a dash and no padding, e.g. year Y and month 3 show
			// as "Y-3".
			time.setText(summary.getYear()+"-"+summary.getMonth());
			// The tag lets the shared click listener recover this row's Summary.
			convertView.setTag(summary);
			convertView.setOnClickListener(listener);
		}
		return convertView;
	}
	
	// 直接保养汇总记录
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Summary summary;
			Intent intent;
			switch (v.getId()) {
			case R.id.all_item:
				summary = (Summary) v.getTag();
				intent = new Intent(context, SummaryDetailActivity.class);
				// Passes the summary's id and its date, which is read from a separate getter than
				// the year and month shown in the row.
				intent.putExtra("id", summary.getId());
				intent.putExtra("date", summary.getDate());
				context.startActivity(intent);
				break;
			}
		}
	};

}
