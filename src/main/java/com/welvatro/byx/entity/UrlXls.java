/*
 * Reads the file address from the service reply as a string; it is not checked or parsed here, and
 * a JSONException becomes DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The address of an .xls file the service made (xls_download: the user's customers).
 */
public class UrlXls extends XtomObject {
	private String url;

	public UrlXls(JSONObject jsonObject) throws DataParseException {
		try {
			url = get(jsonObject, "url");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getUrl() {
		return url;
	}
}
