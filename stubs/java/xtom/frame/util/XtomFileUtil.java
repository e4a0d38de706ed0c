/*
 * Stand-in for the xtom.frame library (no registry serves it): the folder for the app's temporary
 * files (photos, crops, compressed copies), ending with a separator.
 */
package xtom.frame.util;

import android.content.Context;

import java.io.File;

public class XtomFileUtil {
	/** The "temp" folder in the app's external cache, or in its own cache where there is none. */
	public static String getTempFileDir(Context context) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		return root.getPath() + File.separator + "temp" + File.separator;
	}
}
