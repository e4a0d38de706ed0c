/*
 * Backs an expandable list whose first group is an image banner and whose other groups come from
 * the parent maps, with each group's child rows taken from the list at the same index in childs.
 * Group positions above 0 are shifted down by one to index both lists, so childs.get(i) must hold
 * the rows for parents.get(i). Each getGroupView and getChildView call inflates a new row and
 * ignores convertView. The banner row rebuilds its pager, its TopMerchantAdapter and its page
 * listener every time it is drawn. The shared holder field is replaced for each group row, then
 * filled by findParent and read by setParent, so those two calls must run in that order.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.R;
import com.welvatro.byx.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.model.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunicationAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * One map per non-banner group; setParent reads the keys "logo" (cast to an Integer drawable
	 * id), "parent_title", "paticipation_num" and "tie_num".
	 */
	private List<Map<String, Object>> parents;
	/**
	 * Index i holds the child maps of parents index i; setChild reads "child_title" and
	 * "child_content" from each.
	 */
	private List<List<Map<String, Object>>> childs;
	/**
	 * Replaced on every group row build, so it only describes the row currently being bound.
	 */
	private ViewHolder holder;
	/**
	 * Points at the pager of the most recently built banner row, so the next rebuild can call
	 * stopNext on it.
	 */
	private ZHZWViewPager lzViewPager;
    private ArrayList<Image> imglist;
    private View rootview;
    TopMerchantAdapter mAdapter;
    VisitViewPagerAdapter adapter;//广告条切换适配器
    AdTopHolder adHolder;//广告条

	public CommunicationAdapter(Context mContext, ArrayList<Image> imglist,
			List<Map<String, Object>> parents,
			List<List<Map<String, Object>>> childs, View view) {
		this.mContext = mContext;
		this.parents = parents;
		this.childs = childs;
		this.imglist = imglist;
		rootview = view;
	}

	// group 0 is the ad banner, the rest map onto parents
	@Override
	public int getGroupCount() {
		// For example, three parent maps give four groups: the banner plus groups 1 to 3.
		return parents.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The banner never expands into children, so only positions from 1 up reach into childs.
		return groupPosition == 0 ? 0 : childs.get(groupPosition - 1).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The banner has no backing map, so the Integer 1 stands in as its group object.
		return groupPosition == 0 ? 1 : parents.get(groupPosition - 1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list asks only for children a group reports, and the banner reports none, so
		// groupPosition here is at least 1 and the minus one stays in range.
		return childs.get(groupPosition - 1).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only the position inside the group is used.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that shift when the lists change, so the list is told they are
		// not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (groupPosition == 0) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_firstpage_topad, null);
			adHolder = new AdTopHolder();
	    	findPp(convertView);

	    	// The old pager gets stopNext before the field is pointed at the new one, because
	    	// after this line the old pager can no longer be reached from here.
	    	if (lzViewPager != null)
				lzViewPager.stopNext();
			lzViewPager = (ZHZWViewPager) adHolder.viewpager;
			// The pager adapter receives the image list and this row's allitem view; a new
			// instance is made on every banner rebuild.
			mAdapter = new TopMerchantAdapter(mContext, imglist, convertView.findViewById(R.id.allitem));
			lzViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// The listener holds the same adapter so it can read that adapter's indicator when a
			// page is selected.
			lzViewPager.setOnPageChangeListener(new PageChangeListener(mAdapter));
			
			
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.communiaction_title_item, null);
			// A new holder replaces the shared one before findParent fills it.
			holder = new ViewHolder();
			Map<String, Object> parent_map = parents.get(groupPosition - 1);
			findParent(convertView);
			setParent(isExpanded, parent_map);
		}
		return convertView;
	}
	
	private void findPp(View convertView){
		adHolder.viewpager = (ViewPager) convertView
				.findViewById(R.id.viewpager);
		adHolder.radiogroup = (RadioGroup) convertView
				.findViewById(R.id.radiogroup);

	}
	
	

	private void setParent(boolean isExpanded, Map<String, Object> parent_map) {
		// A missing "logo" entry unboxes null and throws NullPointerException, so every parent map
		// needs an Integer there.
		holder.lg.setImageResource((Integer) parent_map.get("logo"));
		holder.parent_title.setText((CharSequence) parent_map.get("parent_title"));
		// String concatenation turns 12 into "12人"; a missing key shows "null人".
		holder.parent_participation.setText(parent_map.get("paticipation_num") + "人");
		holder.parent_tie_count.setText(parent_map.get("tie_num") + "帖子");
		// Expanded groups show the down arrow and the bottom divider; collapsed groups show the up
		// arrow and hide the divider.
		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.fst_downarrow);
			holder.divider_bottom.setVisibility(View.VISIBLE);
		}else{
			holder.arrow.setImageResource(R.drawable.fst_uparrow);
			holder.divider_bottom.setVisibility(View.GONE);
		}
	}

	private void findParent(View convertView) {
		holder.lg = (ImageView) convertView.findViewById(R.id.lg);
		holder.parent_title = (TextView) convertView.findViewById(R.id.parent_title);
		holder.parent_participation = (TextView) convertView.findViewById(R.id.parent_participation);
		holder.parent_tie_count = (TextView) convertView.findViewById(R.id.parent_tie_count);
		holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
		holder.divider_bottom = convertView.findViewById(R.id.divider_bottom);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.communication_child_item, null);
		if (groupPosition == 0) {
			// The row is still inflated for group 0 but hidden, since the banner has no child
			// rows.
			convertView.setVisibility(View.GONE);
		}else{
			List<Map<String, Object>> childps = childs.get(groupPosition - 1);
			Map<String, Object> childlists = childps.get(childPosition);
			// This local holder shadows the field, so binding a child row leaves the group holder
			// alone.
			ViewHolder holder = new ViewHolder();
			findChild(convertView,holder);
			setChild(isLastChild, childlists,holder);
		}
		return convertView;
	}

	private void setChild(boolean isLastChild, Map<String, Object> childlists, ViewHolder holder) {
		holder.child_title.setText((CharSequence) childlists.get("child_title"));
		holder.child_content.setText((CharSequence) childlists.get("child_content"));
		// Only the last child hides its divider; because each row is newly inflated, all other
		// rows keep the layout's default visibility.
		if (isLastChild) {
			holder.divider.setVisibility(View.GONE);
		}
	}

	private void findChild(View convertView,ViewHolder holder) {
		holder.child_title = (TextView) convertView.findViewById(R.id.child_title);
		holder.child_content = (TextView) convertView.findViewById(R.id.child_content);
		holder.divider = convertView.findViewById(R.id.divider);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 页面监听器
	 * */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		TopMerchantAdapter mAdapter;
		public PageChangeListener(TopMerchantAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		/**
		 * 此方法是页面跳转完后得到调用，position是你当前选中的页面的Position(位置编号)
		 */
		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter
						.getIndicator();
				if (indicator != null) {
					// Page position n checks the n-th indicator child; when there are fewer
					// buttons than pages, getChildAt returns null and nothing changes.
					RadioButton rbt = (RadioButton) indicator.getChildAt(position);
					if (rbt != null)
						rbt.setChecked(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
    
  	/** 广告 */
  	private class AdTopHolder {
  		private ViewPager viewpager;
  		private RadioGroup radiogroup;
  	}

	/**
	 * One holder type serves both row kinds; group rows fill only the parent fields and child rows
	 * only the child fields.
	 */
	private class ViewHolder {
		private ImageView lg,arrow;
		private TextView parent_title,parent_participation,parent_tie_count;
		private View divider_bottom;
		private TextView child_title,child_content;
		private View divider;
	}

}
