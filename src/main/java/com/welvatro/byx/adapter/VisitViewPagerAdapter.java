package com.welvatro.byx.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * The type of the ad banner's pager adapter (广告条切换适配器), as the communication lists declare
 * it; TopMerchantAdapter is the one they use.
 */
public abstract class VisitViewPagerAdapter extends PagerAdapter {
}
