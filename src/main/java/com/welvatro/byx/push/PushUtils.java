/*
 * Reads string meta-data from the app's manifest entry. It also stores a per-type unread flag in
 * shared preferences, under a key made by prefixing the type.
 */
package com.welvatro.byx.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Helpers of the push service: the app's meta-data values (the push api_key) and the unread flag
 * of each kind of pushed message, kept in the shared preferences.
 */
public class PushUtils {
	/** The value of the application's meta-data of that name, or null where there is none. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// An application with no meta-data has a null bundle, hence the check. A missing key
			// or a non-string value also yields null.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Keeps whether messages of that kind are unread. */
	public static void savemsgreadflag(Context context, boolean unread, String type) {
		// Stored as the text true or false; for example, type 2 is stored under the key
		// msgreadflag_2.
		XtomSharedPreferencesUtil.save(context, "msgreadflag_" + type, String.valueOf(unread));
	}

	/** True where messages of that kind were marked unread and not read since. */
	public static boolean getmsgreadflag(Context context, String type) {
		// Compared with the text true, so a flag that was never saved counts as read.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "msgreadflag_" + type));
	}
}
