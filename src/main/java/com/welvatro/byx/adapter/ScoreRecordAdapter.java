/*
 * Shows each score record's content, score and date in a recycled row that uses a holder. When the
 * list is empty, one row shows the base class's empty view.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.ScoreRecord;

import java.util.ArrayList;

/**
 * 积分记录: what each change was for, the score gained or spent and its date. An empty list shows
 * the empty text.
 */
public class ScoreRecordAdapter extends ByxAdapter {
	private ArrayList<ScoreRecord> records;

	public ScoreRecordAdapter(Context context, ArrayList<ScoreRecord> records) {
		super(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		// One row for an empty list, so the empty view is shown.
		return isListEmpty(records) ? 1 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(records)) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// Views without the holder tag, such as any not built here, are never reused; a new row is
		// inflated instead.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_score_record,
					parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ScoreRecord record = records.get(position);
		holder.content.setText(record.getContent());
		holder.score.setText(record.getScore());
		holder.date.setText(record.getRegdate());
		return convertView;
	}

	/**
	 * Keeps the three TextViews so a recycled row can skip findViewById.
	 */
	private static class ViewHolder {
		private TextView content;
		private TextView score;
		private TextView date;
	}
}
