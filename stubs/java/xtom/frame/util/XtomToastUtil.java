/*
 * Stand-in for the xtom.frame library (no registry serves it): short and long toasts.
 */
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

public class XtomToastUtil {
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * A toast shown for about that many milliseconds: Android's toasts come in two lengths, so up
	 * to the short one's 2000 ms it is short, else long.
	 */
	public static void showLongToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
