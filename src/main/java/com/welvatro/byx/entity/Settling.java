/*
 * Parses one settlement's id, date and text as strings; the date is not parsed here, so sorting or
 * formatting it is left to the caller.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One settlement (理赔) record of a car policy: its date ("yyyy-MM-dd") and what was settled.
 */
public class Settling extends XtomObject {
	private String id;
	private String date;
	private String content;

	public Settling(JSONObject jsonObject) throws DataParseException {
		// A null object leaves all three fields null without throwing.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				date = get(jsonObject, "date");
				content = get(jsonObject, "content");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
