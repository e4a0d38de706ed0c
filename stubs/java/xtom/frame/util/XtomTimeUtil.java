/*
 * Stand-in for the xtom.frame library (no registry serves it): rewrites a server time
 * ("yyyy-MM-dd HH:mm:ss") in another pattern.
 */
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class XtomTimeUtil {
	/** The time in the given pattern; a time not in the server's form comes back as it was. */
	public static String TransTime(String time, String format) {
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
