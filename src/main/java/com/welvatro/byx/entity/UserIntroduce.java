/*
 * Builds one guide entry from a JSON object by copying its id, title and content keys into fields
 * that never change afterwards. A JSONException from any of the three reads is rethrown as
 * DataParseException, so callers catch one parse failure type.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One entry of the user guide as the introduce interface sends it: its id, title and text.
 */
public class UserIntroduce extends XtomObject {
	private String id;
	private String title;
	private String content;

	public UserIntroduce(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			title = get(jsonObject, "title");
			content = get(jsonObject, "content");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
