/*
 * Lists the advantages with their name and content, reusing rows through a holder stored under
 * R.id.TAG_VIEWHOLDER.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.VipAdvan;

import java.util.ArrayList;

/** 专业版权益: each advantage's name and what it gives. */
public class VipAdvanAdapter extends ByxAdapter {
	private ArrayList<VipAdvan> vipAdvans;

	public VipAdvanAdapter(Context context, ArrayList<VipAdvan> vipAdvans) {
		super(context);
		this.vipAdvans = vipAdvans;
	}

	@Override
	public int getCount() {
		// There is no empty-view row: an empty list shows nothing.
		return vipAdvans.size();
	}

	@Override
	public Object getItem(int position) {
		return vipAdvans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only rows this adapter built come back as convertView, so any non-null one already
		// carries a holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_vip_advan,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		VipAdvan vipAdvan = vipAdvans.get(position);
		holder.name.setText(vipAdvan.getName());
		holder.content.setText(vipAdvan.getContent());
		return convertView;
	}

	/**
	 * Keeps both TextViews so a recycled row can skip findViewById.
	 */
	private static class ViewHolder {
		private TextView name;
		private TextView content;
	}
}
