/*
 * Backs an expandable list with an image banner as group 0, Type groups after it, and each group's
 * SecType children at the same index in secTypes. Group rows load their logo from a URL through
 * one shared XtomImageWorker and show an unread dot from the Type's is_read value. The banner
 * shows a dot that depends on the current user and has a magazine entry handled by this adapter's
 * own onClick. Tapping a child row stores its SecType in the public secType field, picks a target
 * activity from the parent id, calls blogMark through the fragment's net worker and starts that
 * activity.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.BlogListActivity;
import com.welvatro.byx.activity.ForumActivity;
import com.welvatro.byx.activity.MagazineListActivity;
import com.welvatro.byx.activity.VideoListActivity;
import com.welvatro.byx.entity.SecType;
import com.welvatro.byx.entity.Type;
import com.welvatro.byx.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.model.Image;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * The adapter is its own click listener only for the banner's magazine entry; child rows get their
 * own listeners.
 */
public class CommunicationModiAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	private Context mContext;
	private ArrayList<Type> types;
	private ArrayList<ArrayList<SecType>> secTypes;
	private ViewHolder holder;
	private ZHZWViewPager lzViewPager;
    private ArrayList<Image> imglist;
    TopMerchantAdapter mAdapter;
    /**
     * Holds the SecType of the child row tapped most recently; other code can read it because it
     * is public.
     */
    public SecType secType;
    VisitViewPagerAdapter adapter;//广告条切换适配器
    AdTopHolder adHolder;//广告条
    /**
     * Created once in the constructor and reused to load every group logo.
     */
    private XtomImageWorker iWorker;
    /**
     * Supplies getNetWorker for the blogMark calls made after a child or magazine tap.
     */
    private ByxFragment fragment;


	public CommunicationModiAdapter(Context mContext, ArrayList<Image> imglist,
			ArrayList<Type> types,
			ArrayList<ArrayList<SecType>> secTypes, ByxFragment fragment) {
		this.mContext = mContext;
		this.types = types;
		this.secTypes = secTypes;
		this.imglist = imglist;
		this.fragment = fragment;
        iWorker = new XtomImageWorker(mContext);
	}

	// group 0 is the ad banner, the rest map onto types
	@Override
	public int getGroupCount() {
		return types.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == 0 ? 0 : secTypes.get(groupPosition - 1).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? 1 : types.get(groupPosition - 1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return secTypes.get(groupPosition - 1).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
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

	    	if (lzViewPager != null)
				lzViewPager.stopNext();
			lzViewPager = (ZHZWViewPager) adHolder.viewpager;
	    	mAdapter = new TopMerchantAdapter(mContext, imglist, convertView.findViewById(R.id.allitem));
			lzViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			lzViewPager.setOnPageChangeListener(new PageChangeListener(mAdapter));
			// The banner dot is hidden when there is no user or the user's is_read is "1", and
			// shown for any other value, including null.
			if (ByxUtil.getUser()!=null) {
				if ("1".equals(ByxUtil.getUser().getIs_read())) {
					adHolder.point.setVisibility(View.GONE);
				}else{
					adHolder.point.setVisibility(View.VISIBLE);
				}
			}else{
				adHolder.point.setVisibility(View.GONE);
			}
			// Taps on the magazine entry go to this adapter's onClick, which checks the view id.
			adHolder.magazine.setOnClickListener(this);
			
			
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.communiaction_title_item, null);
			holder = new ViewHolder();
			// findParent must run before setParent, because setParent writes into the views it
			// stores in holder.
			findParent(convertView);
			Type type = types.get(groupPosition - 1);
			setParent(isExpanded, type);
		}
		return convertView;
	}
	
	private void findPp(View convertView){
		adHolder.viewpager = (ViewPager) convertView.findViewById(R.id.viewpager);
		adHolder.radiogroup = (RadioGroup) convertView.findViewById(R.id.radiogroup);
		//点击
		adHolder.magazine = (LinearLayout) convertView.findViewById(R.id.magazine);
		adHolder.point = (ImageView) convertView.findViewById(R.id.point);

	}
	
	

	private void setParent(boolean isExpanded, Type type) {
		// A URL that fails to parse is only printed; the logo stays unset while the title, dot and
		// arrow are still bound.
		try {
			iWorker.loadImage(new XtomImageTask(holder.lg, new URL(type
					.getImg_url()), mContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		holder.parent_title.setText(type.getName());
		// Unlike the banner, a group shows its dot only when is_read is exactly "0"; "1", null or
		// any other value hides it.
		if ("0".equals(type.getIs_read())) {
			holder.point.setVisibility(View.VISIBLE);
		}else{
			holder.point.setVisibility(View.GONE);
		}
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
		holder.point = (ImageView) convertView.findViewById(R.id.point);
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
			convertView.setVisibility(View.GONE);
		}else{
			// The group position is shifted down by one as in getChildrenCount, since group 0 is
			// the banner.
			SecType secType = secTypes.get(groupPosition - 1).get(childPosition);
			ViewHolder holder = new ViewHolder();
			findChild(convertView,holder);
			setChild(isLastChild, secType,holder);
			// The tag carries the SecType, so the listener reads it back from the tapped view.
			convertView.setTag(secType);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View whichButton) {
					CommunicationModiAdapter.this.secType = (SecType) whichButton.getTag();
					Intent it;
					// A parent id of "4" goes to ForumActivity, "32" goes to VideoListActivity
					// with a type_id extra, and anything else goes to BlogListActivity. When
					// ByxUtil.activityCheckLogin returns true on the "4" branch, the tap ends with
					// no mark and no navigation.
					if ("4".equals(CommunicationModiAdapter.this.secType.getParent_id())) {
						if (ByxUtil.activityCheckLogin(mContext)) {
							return;
						}
						it = new Intent(mContext, ForumActivity.class);
						it.putExtra("main_type", CommunicationModiAdapter.this.secType.getParent_id());
						it.putExtra("sec_type", CommunicationModiAdapter.this.secType.getId());
						it.putExtra("title", CommunicationModiAdapter.this.secType.getName());
					}else if("32".equals(CommunicationModiAdapter.this.secType.getParent_id())){
						it = new Intent(mContext, VideoListActivity.class);
						it.putExtra("title", CommunicationModiAdapter.this.secType.getName());
						it.putExtra("type_id", CommunicationModiAdapter.this.secType.getId());
					} else {
						it = new Intent(mContext, BlogListActivity.class);
						it.putExtra("main_type", CommunicationModiAdapter.this.secType.getParent_id());
						it.putExtra("sec_type", CommunicationModiAdapter.this.secType.getId());
						it.putExtra("title", CommunicationModiAdapter.this.secType.getName());
					}
					// Every route that reaches here calls blogMark with the child's id and "0"
					// before the activity starts.
					fragment.getNetWorker().blogMark(CommunicationModiAdapter.this.secType.getId(), "0");
					mContext.startActivity(it);
				}
			});
		}
		return convertView;
	}

	private void setChild(boolean isLastChild, SecType secType, ViewHolder holder) {
		holder.child_title.setText(secType.getName());
		holder.child_content.setText(secType.getTitle());
		// Only the last child hides its divider; other freshly inflated rows keep the layout
		// default.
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
					// Page position n checks the n-th indicator child; if the indicator has fewer
					// buttons than pages, null is skipped.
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
  		/**
  		 * The magazine entry and its unread dot are banner-only views, filled by findPp.
  		 */
  		private LinearLayout magazine;
  		private ImageView point;
  	}

	private class ViewHolder {
		/**
		 * point is the per-group unread dot set in setParent; group and child rows fill separate
		 * fields.
		 */
		private ImageView lg,arrow,point;
		private TextView parent_title,parent_participation,parent_tie_count;
		private View divider_bottom;
		private TextView child_title,child_content;
		private View divider;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the magazine list and then calls blogMark with "1" and "31"; taps on any other
			// view id do nothing.
			case R.id.magazine:
			Intent itMag = new Intent(mContext, MagazineListActivity.class);
    		mContext.startActivity(itMag);
    		fragment.getNetWorker().blogMark("1", "31");
			
			break;

		default:
			break;
		}
		
	}

}
