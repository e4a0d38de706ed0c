/*
 * Stand-in for the xtom.frame library (no registry serves it): the app's voice player, with its
 * folder of cached voice files. release lets it go; the next getInstance makes a new one.
 */
package xtom.frame.media;

import android.content.Context;

import java.io.File;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private final File dir;

	private XtomVoicePlayer(Context context) {
		dir = new File(context.getCacheDir(), "voices");
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new XtomVoicePlayer(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes every cached voice file. */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public void release() {
		synchronized (XtomVoicePlayer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
