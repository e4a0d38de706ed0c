/*
 * Shows a ranking list in two row styles: the first three places show medal images, and later
 * places show a zero-padded rank number. An empty list, which must not be null because its size is
 * read directly, shows one placeholder row. Rows are reused by view type through a holder stored
 * under R.id.TAG_VIEWHOLDER. The overloaded findHolder methods fill each style's extra fields and
 * then chain to the base version for the four shared text fields that setHolder fills.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Ranking;

import java.util.ArrayList;

public class RankingAdapter extends ByxAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<Ranking> rankings;

	public RankingAdapter(Context mContext, ArrayList<Ranking> rankings) {
		super(mContext);
		this.mContext = mContext;
		this.rankings = rankings;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so getView can return the placeholder.
		return rankings.size() == 0 ? 1 : rankings.size();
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
	public int getViewTypeCount() {
		// Two types let the list recycle a row only into a position of the same style, so the
		// holder cast below matches the layout.
		return 2;
	}

	// The first three places use the medal layout, the rest the numbered one
	@Override
	public int getItemViewType(int position) {
		return position < 3 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (rankings.size() == 0)
			return getEmptyView(parent);
		int type = getItemViewType(position);
		// A fresh row is built when there is nothing to reuse or when the view is the placeholder,
		// which has no holder.
		if (convertView == null
				|| convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			switch (type) {
			case 0: {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_ranking_top, null);
				TopViewHolder tHolder = new TopViewHolder();
				findHolder(convertView, tHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, tHolder);
			}
				break;
			case 1: {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_ranking_bottom, null);
				BottomViewHolder bHolder = new BottomViewHolder();
				findHolder(convertView, bHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, bHolder);
			}
				break;
			}
		}
		switch (type) {
		case 0: {
			TopViewHolder tHolder = (TopViewHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			// Position 0 also hides the divider; since type 0 only covers positions 0 to 2, the
			// default branch always means third place.
			switch (position) {
			case 0:
				tHolder.divider.setVisibility(View.GONE);
				tHolder.no.setImageResource(R.drawable.ranking_1st);
				break;
			case 1:
				tHolder.no.setImageResource(R.drawable.ranking_2nd);
				break;

			default:
				tHolder.no.setImageResource(R.drawable.ranking_3rd);
				break;
			}
			Ranking rk = rankings.get(position);
			setHolder(tHolder, rk);
		}
			break;
		case 1: {
			BottomViewHolder bHolder = (BottomViewHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			Ranking ranking = rankings.get(position);
			// The rank is one-based and padded to two digits: position 3 gives rank 4 and shows
			// "04", and position 9 shows "10".
			int rank = position + 1;
			bHolder.no.setText(rank < 10 ? "0" + rank : rank
					+ "");
			setHolder(bHolder, ranking);
		}
			break;
		}
		return convertView;
	}
	private void setHolder(ViewHolder tHolder, Ranking rk) {
		// A null or empty city shows the "unknown" text instead.
		tHolder.city.setText(isNull(rk.getCity()) ? "未知":rk.getCity());
		tHolder.name.setText(rk.getNickname());
		// The level label is derived from the total score rather than stored on the ranking.
		tHolder.level.setText(ByxUtil.getLevelName(rk.getTotal_score()));
		// For visited_num 12 this shows "今年12访", the visit count for this year.
		tHolder.visited_num.setText("今年" + rk.getVisited_num() + "访");
	}
	private void findHolder(View convertView, BottomViewHolder tHolder) {
		tHolder.no = (TextView) convertView.findViewById(R.id.no);
		// The cast selects the base overload, which fills the fields shared by both styles.
		findHolder(convertView, (ViewHolder) tHolder);
	}

	private void findHolder(View convertView, TopViewHolder tHolder) {
		tHolder.no = (ImageView) convertView.findViewById(R.id.no);
		tHolder.divider = convertView.findViewById(R.id.divider);
		findHolder(convertView, (ViewHolder) tHolder);
	}

	private void findHolder(View convertView, ViewHolder tHolder) {
		tHolder.city = (TextView) convertView.findViewById(R.id.city);
		tHolder.name = (TextView) convertView.findViewById(R.id.name);
		tHolder.level = (TextView) convertView.findViewById(R.id.level);
		tHolder.visited_num = (TextView) convertView
				.findViewById(R.id.visited_num);
	}

	@Override
	public void onClick(View v) {
	}

	private class ViewHolder {
		public TextView city;
		public TextView name;
		public TextView level;
		public TextView visited_num;
	}

	private class TopViewHolder extends ViewHolder {
		private ImageView no;
		private View divider;
	}

	private class BottomViewHolder extends ViewHolder {
		private TextView no;
	}
}
