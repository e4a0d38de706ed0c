/*
 * Stand-in for the xtom.frame library (no registry serves it): the screen's size.
 */
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {
	/** The screen's height in pixels. */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
