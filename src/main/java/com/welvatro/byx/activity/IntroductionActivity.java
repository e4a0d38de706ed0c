/*
 * Shows a swipeable set of full-screen guide pictures, with a start button that appears only on
 * the last one. Pressing the button saves a shared-preferences flag and replaces this screen with
 * TabActivity. The layout is set before super.onCreate runs, so its views already exist for the
 * findView and setListener hooks. The network callbacks are empty because this screen sends no
 * requests.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 引导页: the guide pages shown at the first start. The last page's button records that they were
 * shown ("introductionShowed") and goes on to the main tabs.
 */
public class IntroductionActivity extends ByxActivity {
	/**
	 * The array order is the page order. The button is tied to index PAGES.length - 1, so a page
	 * added at the end takes the button with it.
	 */
	private static final int[] PAGES = {R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3};
	private ViewPager viewPager;
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduction);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		start = (Button) findViewById(R.id.start);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView added to the container and returned as its own key.
				// isViewFromObject compares that key by identity, and destroyItem removes it.
				ImageView page = new ImageView(mContext);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the button. ViewPager does not call
				// onPageSelected for the first page, so the button's starting visibility comes
				// from the layout.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored as the string "true". finish() takes the guide off the back
				// stack, so Back from the tabs does not come back here.
				XtomSharedPreferencesUtil.save(mContext, "introductionShowed", "true");
				startActivity(new Intent(mContext, TabActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
	}
}
