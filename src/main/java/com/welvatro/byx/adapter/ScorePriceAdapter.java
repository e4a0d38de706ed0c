/*
 * Shows score packages as rows of score, price and a checkbox, and a tap marks only the tapped
 * package's id as checked. Rows are recycled through a ViewHolder stored under the
 * R.id.TAG_VIEWHOLDER key, while the plain tag holds the row's VipPrice. A tap stores that price
 * in vp. setCheck then rewrites every checked flag, and the redraw rebinds the checkboxes from
 * those flags.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.VipPrice;

import java.util.ArrayList;

/**
 * 积分价格
 */

public class ScorePriceAdapter extends ByxAdapter implements View.OnClickListener {

	private Context mContext;
	private ArrayList<VipPrice> prices;
	
	/**
	 * Last tapped package; it stays null until a row is tapped.
	 */
	public VipPrice vp;

	public ScorePriceAdapter(Context context, ArrayList<VipPrice> prices) {
		super(context);
		mContext = context;
		this.prices = prices;
	}

	@Override
	public int getCount() {
		return prices.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_score_price, null);
			holder = new ViewHolder();
			findHolder(convertView, holder);
			// A keyed tag is used so the holder does not clash with the plain tag that setHolder
			// sets to the VipPrice.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setHolder(position, holder, convertView);
		return convertView;
	}

	private void setHolder(int position, ViewHolder holder, View convertView) {
		VipPrice vp = prices.get(position);
		// e.g. score 100 and price 10 show "100积分" and "10元"; the checkbox mirrors the stored flag
		// on each rebind.
		holder.desc.setText(vp.getScore() + "积分");
		holder.price.setText(vp.getPrice() + "元");
		holder.check.setChecked(vp.isChecked());
		convertView.setTag(vp);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScorePriceAdapter.this.vp = (VipPrice) v.getTag();
				setCheck();
			}
		});
	}
	
	private void setCheck() {
		for (VipPrice vpp : prices) {
			// Matching is by id: tapping the package with id "2" among "1", "2" and "3" checks
			// only "2" and clears the other two.
			if (vpp.getId().equals(vp.getId())) {
				vpp.setChecked(true);
			} else {
				vpp.setChecked(false);
			}
		}
		// Redraws so each visible row's checkbox is reset from the updated flags.
		notifyDataSetChanged();
	}

	private void findHolder(View convertView, ViewHolder holder) {
		holder.desc = (TextView) convertView.findViewById(R.id.desc);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
	}

	private class ViewHolder {
		private TextView desc;
		private TextView price;
		private CheckBox check;
	}

	@Override
	public void onClick(View v) {

	}

}
