/*
 * Stand-in for the xtom.frame library (no registry serves it): the folder of cached images, one
 * per app, which deleteCache empties.
 */
package xtom.frame.image.cache;

import android.content.Context;

import java.io.File;

public class XtomImageCache {
	private static XtomImageCache instance;
	private final File dir;

	private XtomImageCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new XtomImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes every cached image file. */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
