/*
 * Pages one ImageView per ad through a ViewPager and keeps a RadioGroup indicator, with one
 * non-clickable button per ad, in step with the list. notifyDataSetChanged rebuilds the indicator
 * from images and checks the first button before telling the pager. It must therefore be called
 * after every change to the list, including the first fill. Pictures load through one
 * XtomImageWorker made per adapter. This class checks only the first button; getIndicator exposes
 * the group to whatever tracks the current page.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvatro.byx.R;
import com.welvatro.byx.activity.AdWebActivity;
import com.welvatro.hm_FrameWork.model.Image;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * The ad banner's pages: one picture for each ad, and one button for each in the indicator (the
 * radiogroup of the banner's row). An ad that leads to a page opens it.
 */
public class TopMerchantAdapter extends VisitViewPagerAdapter {
	private Context mContext;
	private ArrayList<Image> images;
	private RadioGroup indicator;
	private XtomImageWorker imageWorker;

	public TopMerchantAdapter(Context mContext, ArrayList<Image> images, View allitem) {
		this.mContext = mContext;
		this.images = images;
		// The indicator lives in the passed row view, not in the pager, so allitem must contain
		// R.id.radiogroup.
		this.indicator = (RadioGroup) allitem.findViewById(R.id.radiogroup);
		imageWorker = new XtomImageWorker(mContext);
	}

	/** The indicator, with one button for each ad. */
	public ViewGroup getIndicator() {
		return indicator;
	}

	@Override
	public void notifyDataSetChanged() {
		indicator.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			RadioButton button = new RadioButton(mContext);
			// Not clickable, so the indicator only shows which page is current and cannot change
			// it.
			button.setClickable(false);
			indicator.addView(button);
		}
		// An empty list leaves the indicator empty with nothing checked.
		if (images.size() > 0) {
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Image image = images.get(position);
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			// A malformed URL shows default_img instead of loading a picture.
			imageWorker.loadImage(new XtomImageTask(view, new URL(image.getImgurl()), mContext));
		} catch (MalformedURLException e) {
			view.setImageResource(R.drawable.default_img);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ads with a null or empty adurl do nothing when tapped.
				if (image.getAdurl() != null && image.getAdurl().length() > 0) {
					Intent it = new Intent(mContext, AdWebActivity.class);
					it.putExtra("name", image.getName());
					it.putExtra("adurl", image.getAdurl());
					mContext.startActivity(it);
				}
			}
		});
		// The view is its own key for isViewFromObject and destroyItem.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
