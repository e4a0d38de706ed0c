/*
 * Backs LocationActivity's city list with two view types. Group rows hold a title and a set of
 * city buttons; city rows hold a name and an optional letter heading. Positions are shifted by
 * headers(), which is 3 while show is set and 0 otherwise, so position p maps to list index p -
 * headers(). setList rebuilds alphaIndexer and sections in one pass, which assumes the list is
 * already grouped by index letter. The located, visited and hot cities must be set before drawing,
 * and any change needs notifyDataSetChanged.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.R;
import com.welvatro.byx.activity.LocationActivity;
import com.welvatro.byx.entity.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The city list of LocationActivity. While shown (setShow), three rows lead it: the located city,
 * the cities visited last and the hot cities; then come all cities, each under its index letter
 * where a new letter starts. A city row and the located city's row carry their Cityinfo under
 * R.id.TAG for the list's item click (the located city is found by name among all cities); a
 * visited or hot city is picked by a tap on it.
 */
public class LocationAdapter extends BaseAdapter {
	/** The rows before the cities while they are shown. */
	private static final int HEADERS = 3;
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_CITY = 1;

	private Context mContext;
	/**
	 * While false, no header rows are counted or drawn, and positions are the same as list
	 * indices.
	 */
	private boolean show;
	private List<Cityinfo> list;
	private ArrayList<Cityinfo> hotCties, lastCties;
	private String locCity;
	/** The index in the list of the first city of each letter. */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/** The letter at the index of the first city of each letter; null elsewhere. */
	private String[] sections = new String[0];

	public LocationAdapter(Context context, boolean show) {
		mContext = context;
		this.show = show;
	}

	public void setHotCties(ArrayList<Cityinfo> hotCties) {
		this.hotCties = hotCties;
	}

	public void setLastCties(ArrayList<Cityinfo> lastCties) {
		this.lastCties = lastCties;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setList(List<Cityinfo> list) {
		this.list = list;
		alphaIndexer = new HashMap<String, Integer>();
		// For example, index letters A, A, B give sections {"A", null, "B"} and alphaIndexer {A=0,
		// B=2}. A null list leaves both empty.
		sections = new String[list == null ? 0 : list.size()];
		for (int i = 0; i < sections.length; i++) {
			String letter = list.get(i).getCharindex();
			// A letter is recorded only where it differs from the previous city's. If a letter
			// appears in two separate runs, the later run's start overwrites the earlier one in
			// alphaIndexer.
			if (i == 0 || !letter.equals(list.get(i - 1).getCharindex())) {
				alphaIndexer.put(letter, i);
				sections[i] = letter;
			}
		}
	}

	/** Shows these cities (a search's result) in place of the list. */
	public void updateListView(List<Cityinfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * The indices here are list indices, not adapter positions. A caller scrolling to one of them
	 * must add the header count while headers are shown.
	 */
	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public String[] getSections() {
		return sections;
	}

	private int headers() {
		return show ? HEADERS : 0;
	}

	@Override
	public int getCount() {
		return headers() + (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Header positions have no item, so getItem returns null for them.
		return position < headers() ? null : list.get(position - headers());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The two types are group and city, as getItemViewType assigns them, so a recycled view
		// always has the layout its position needs.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < headers() ? TYPE_GROUP : TYPE_CITY;
	}

	/** The visited and hot cities' rows take no click of their own: their cities do. */
	@Override
	public boolean isEnabled(int position) {
		// Position 0 stays enabled so the located city's row can be tapped as a whole. With show
		// false, every row is enabled.
		return position == 0 || position >= headers();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < headers()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_location_group, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.group_title);
			LinearLayout cities = (LinearLayout) convertView.findViewById(R.id.cities);
			// Group rows are recycled among the three headers, so the previous buttons are cleared
			// before this row's own are added.
			cities.removeAllViews();
			switch (position) {
			case 0:
				title.setText("当前定位城市");
				// The located city's button gets no Cityinfo and so no click of its own; the tap
				// goes to the row instead. The row's tag is the matching Cityinfo, or null when
				// locCity is null or not found in the list.
				addCity(cities, locCity == null ? "未能定位" : locCity, null);
				convertView.setTag(R.id.TAG, find(locCity));
				break;
			case 1:
				title.setText("最近访问城市");
				addCities(cities, lastCties);
				break;
			default:
				title.setText("热门城市");
				addCities(cities, hotCties);
				break;
			}
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_location_city, parent, false);
		}
		// For example, with headers shown, position 5 is list index 2.
		int index = position - headers();
		Cityinfo city = list.get(index);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		// The heading shows only on the first city of each letter. Both visibility and text are
		// set every time, because a recycled row may still show an old heading.
		catalog.setVisibility(sections[index] == null ? View.GONE : View.VISIBLE);
		catalog.setText(sections[index]);
		((TextView) convertView.findViewById(R.id.name)).setText(city.getName());
		convertView.setTag(R.id.TAG, city);
		return convertView;
	}

	/**
	 * A null list adds no buttons.
	 */
	private void addCities(LinearLayout cities, ArrayList<Cityinfo> list) {
		if (list != null) {
			for (Cityinfo city : list) {
				addCity(cities, city.getName(), city);
			}
		}
	}

	/** A city's name in the row; a tap on it picks that city (where one is given). */
	private void addCity(LinearLayout cities, String name, final Cityinfo city) {
		// Inflated against the container to get its layout params, but attached by hand with
		// addView below.
		TextView view = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.listitem_location_button, cities, false);
		view.setText(name);
		if (city != null) {
			// The tap casts mContext, so this adapter must be built with a LocationActivity or the
			// click throws.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LocationActivity) mContext).itemclick(city);
				}
			});
		}
		cities.addView(view);
	}

	/** The city of that name among all cities, or null. */
	private Cityinfo find(String name) {
		// Names are compared exactly, and the first match wins.
		if (list != null && name != null) {
			for (Cityinfo city : list) {
				if (name.equals(city.getName())) {
					return city;
				}
			}
		}
		return null;
	}
}
