/*
 * Fills a caller-supplied PopupWindow with a full-screen district picker. The constructor sizes
 * the window, inflates distict_popup into it, makes the downview area dismiss it, and keeps
 * handles on the spinner, grid, current-city label and city row. Callers show it centered or under
 * an anchor with the current city name, attach click listeners, and then pass districts to
 * setdistricts, which hides the spinner and fills the grid.
 */
package com.welvatro.byx.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.R;
import com.welvatro.byx.adapter.DistrictAdapter;
import com.welvatro.byx.entity.District;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class DistictPopupMenu extends XtomObject {
	private ViewGroup mViewGroup;
	private PopupWindow mWindow;
	private float scale;
	private Context mContext;
	private RelativeLayout selcity_rel;
	private TextView now_cityname;
	private ArrayList<District> districts;
	private GridView gridview;
	private ProgressBar progressbar;

	public DistictPopupMenu(Context context, PopupWindow pop) {
		super();
		mContext = context;
		mWindow = pop;
		mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.distict_popup, null);
		View downview=mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar=(ProgressBar)mViewGroup.findViewById(R.id.progressBar2);
		gridview=(GridView)mViewGroup.findViewById(R.id.districts);
		now_cityname=(TextView)mViewGroup.findViewById(R.id.now_cityname);
		selcity_rel=(RelativeLayout)mViewGroup.findViewById(R.id.selcity_rel);
		mWindow.setContentView(mViewGroup);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// setdistricts uses this density to turn 250dp into pixels.
		scale = dm.density;
	}
	
	public void show(String sel_city){
		now_cityname.setText(sel_city);
		// mContext is cast to Activity, so show needs an Activity context or it throws
		// ClassCastException.
		mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor,String sel_city){
		now_cityname.setText(sel_city);
		mWindow.showAsDropDown(anchor);
	}
	
	public void setnowlisner(View.OnClickListener l){
		selcity_rel.setOnClickListener(l);
	}
	
	public void setgridviewclick(AdapterView.OnItemClickListener l){
		gridview.setOnItemClickListener(l);
	}
	
	public void setdistricts(ArrayList<District> districts){
		// A null or empty list only hides the spinner. The grid and the stored districts keep
		// their previous state.
		if(districts==null || districts.size()==0){
			progressbar.setVisibility(View.GONE);
			return;
		}
		this.districts=districts;
		progressbar.setVisibility(View.GONE);
		// 超过18个区县时限制列表高度为250dp
		if (districts.size()>18){
			ViewGroup.LayoutParams  params=gridview.getLayoutParams();
			// Rounds to the nearest pixel. At density 1.5, 250 × 1.5 + 0.5 = 375.5, which becomes
			// 375.
			params.height=(int) (250*scale+0.5);
			gridview.setLayoutParams(params);
		}else{
			ViewGroup.LayoutParams  params=gridview.getLayoutParams();
			// With 18 or fewer districts the grid is only as tall as its rows.
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			gridview.setLayoutParams(params);
		}
		// A new adapter each call replaces whatever the grid showed before.
		DistrictAdapter hotadapter=new  DistrictAdapter(mContext, districts);
		gridview.setAdapter(hotadapter);
		gridview.setVisibility(View.VISIBLE);
	}

	public void dimiss() {
		mWindow.dismiss();
	}

	public PopupWindow getmWindow() {
		return mWindow;
	}

	/**
	 * Only the reference changes. The new window does not get the size, background or content view
	 * that the constructor set on the first one.
	 */
	public void setmWindow(PopupWindow mWindow) {
		this.mWindow = mWindow;
	}

	/**
	 * Its dismiss only calls PopupWindow.dismiss and adds nothing else.
	 */
	private class pop extends PopupWindow {

		public pop() {
			super();
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}
	}
}
