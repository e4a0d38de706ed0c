/*
 * Lists routes with their title and "time  distance". When there are none, one row shows the base
 * class's empty view. A tap opens RouteMapActivity with the tapped route as the "route" extra.
 * Rows are inflated fresh on every call.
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
import com.welvatro.byx.activity.RouteMapActivity;
import com.welvatro.byx.entity.Route;

import java.util.ArrayList;

/**
 * 线路列表: each route's title with its time and distance; a tap shows the route on the map.
 */
public class RouteListAdapter extends ByxAdapter {
	private ArrayList<Route> routes;

	public RouteListAdapter(Context context, ArrayList<Route> routes) {
		super(context);
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return isListEmpty(routes) ? 1 : routes.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is given; each row carries its Route as its view tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(routes)) {
			return getEmptyView(parent);
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_route_1, parent, false);
		Route route = routes.get(position);
		((TextView) view.findViewById(R.id.route_title)).setText(route.getTitle());
		((TextView) view.findViewById(R.id.route_detail)).setText(route.getTime() + "  " + route.getDistance());
		// The click handler reads the route back from the tag, so the intent carries the tapped
		// row's route.
		view.setTag(route);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RouteMapActivity.class);
				intent.putExtra("route", (Route) v.getTag());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
