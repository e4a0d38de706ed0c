/*
 * Stand-in for the xtom.frame library (no registry serves it): a new file name for each call, made
 * from the time and a running number.
 */
package xtom.frame.util;

public class XtomBaseUtil {
	private static int sequence;

	public static synchronized String getFileName() {
		return System.currentTimeMillis() + "_" + (++sequence);
	}
}
