/*
 * Stand-in for the xtom.frame library (no registry serves it): the base object of the framework,
 * with JSON field access, empty-string checks and logging.
 */
package xtom.frame;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class XtomObject {
	/** The value of name as a string, or null where the key is missing or JSON null. */
	protected String get(JSONObject json, String name) throws JSONException {
		if (json == null || json.isNull(name)) {
			return null;
		}
		return json.getString(name);
	}

	/** True for null, empty or blank text, and for the text "null" that the server sends. */
	protected boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	private String tag() {
		return getClass().getSimpleName();
	}

	protected void log_d(String msg) {
		Log.d(tag(), String.valueOf(msg));
	}

	protected void log_i(String msg) {
		Log.i(tag(), String.valueOf(msg));
	}

	protected void log_w(String msg) {
		Log.w(tag(), String.valueOf(msg));
	}

	protected void log_e(String msg) {
		Log.e(tag(), String.valueOf(msg));
	}
}
