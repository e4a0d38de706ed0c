/*
 * A Runnable that reschedules itself on this view moves to the next page every 4000 ms and wraps
 * around by modulo. Attaching the view to a window starts the loop, and detaching it stops the
 * loop.
 */
package com.welvatro.byx.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ad banner's pager: while it is shown it turns to the next page every few seconds, and back
 * to the first after the last, until stopNext.
 */
public class ZHZWViewPager extends ViewPager {
	private static final long NEXT_DELAY = 4000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// For example, with 3 pages, page 2 goes to (2+1)%3 = 0. With fewer than 2 pages
				// the turn is skipped, but the next run is still scheduled.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, NEXT_DELAY);
		}
	};

	public ZHZWViewPager(Context context) {
		super(context);
	}

	public ZHZWViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first stops repeated attaches from starting a second loop.
		removeCallbacks(next);
		postDelayed(next, NEXT_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopNext();
		super.onDetachedFromWindow();
	}

	/** Stops turning the pages. */
	public void stopNext() {
		removeCallbacks(next);
	}
}
