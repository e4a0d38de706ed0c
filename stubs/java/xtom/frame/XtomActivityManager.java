/*
 * Stand-in for the xtom.frame library (no registry serves it): knows the framework's live
 * activities (XtomActivity and XtomFragmentActivity add themselves in onCreate and leave in
 * onDestroy) and finishes them all at once.
 */
package xtom.frame;

import android.app.Activity;

import java.util.ArrayList;

public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every live activity, the caller's too. */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
