/*
 * Subclasses XtomRefreshLoadmoreLayout only to pass its two constructors through, so it can be
 * created both from code and from layout inflation.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The project's pull-to-refresh and load-more layout, as layouts name it; the work is
 * XtomRefreshLoadmoreLayout's.
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {
	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
