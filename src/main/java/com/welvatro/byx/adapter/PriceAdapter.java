/*
 * Adapter that lists VIP price options, one row per VipPrice, each showing its name, its price and
 * a checkbox that mirrors the item's checked flag. Tapping a row passes that row's position to the
 * hosting VipDregeActivity through setCheckedPosition.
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
import com.welvatro.byx.activity.VipDregeActivity;
import com.welvatro.byx.entity.VipPrice;

import java.util.ArrayList;

public class PriceAdapter extends ByxAdapter {
	private Context mContext;
	private ArrayList<VipPrice> prices;
	private int position;
	public PriceAdapter(Context mContext, ArrayList<VipPrice> prices,
			int position) {
		super(mContext);
		this.mContext = mContext;
		this.prices = prices;
		this.position = position;
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's id converted to a long by Long.valueOf.
		return Long.valueOf(prices.get(position).getId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row's state
		// comes only from its VipPrice.
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.vip_type_item, null);
		VipPrice p = prices.get(position);
		ViewHolder holder = new ViewHolder();
		holder.desc = (TextView) view.findViewById(R.id.desc);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.check = (CheckBox) view.findViewById(R.id.checkbox);
		holder.desc.setText(p.getName());
		holder.price.setText(p.getPrice());
		if (p.isChecked()) {
			log_i("-----");
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}
		// The tag carries the row's VipPrice so the click handler can read it back from the
		// clicked view.
		view.setTag(p);
		// The listener sends the final position captured here; it casts mContext to
		// VipDregeActivity, so any other Context throws ClassCastException on click.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VipPrice vp = (VipPrice) v.getTag();
				log_i(vp.getName());
				log_i("------->>" + position);
				((VipDregeActivity) mContext).setCheckedPosition(position);
			}
		});
		return view;
	}

	private class ViewHolder {
		private TextView desc;
		private TextView price;
		private CheckBox check;
	}

}
