/*
 * Stand-in for the xtom.frame library (no registry serves it): one HTTP request, its form fields
 * and files, and the parsing of its JSON answer.
 */
package xtom.frame.net;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public abstract class XtomNetTask extends XtomObject {
	private String path;
	private HashMap<String, String> params;
	private HashMap<String, String> files;
	private int tryTimes;

	public XtomNetTask(String path, HashMap<String, String> params,
			HashMap<String, String> files, int tryTimes) {
		this.path = path;
		this.params = params == null ? new HashMap<String, String>() : params;
		this.files = files;
		this.tryTimes = Math.max(1, tryTimes);
	}

	/** The request's address, asked for each time the task runs. */
	public String getPath() {
		return path;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/** Field name to local file path, sent as multipart; null where none. */
	public HashMap<String, String> getFiles() {
		return files;
	}

	public int getTryTimes() {
		return tryTimes;
	}

	/** Turns the server's answer into the object handed to the listener. */
	public abstract Object parse(JSONObject jsonObject) throws DataParseException;
}
