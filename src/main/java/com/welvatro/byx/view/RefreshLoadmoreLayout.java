/*
 * Adds no behaviour. Both constructors only pass their arguments to the parent; the two-argument
 * one is the one layout inflation calls.
 */
package com.welvatro.byx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh and load-more layout under its own package, which most screens
 * import. It extends the hm_FrameWork one, so a layout naming this class serves code that casts
 * to either.
 */
public class RefreshLoadmoreLayout extends com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout {
	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
