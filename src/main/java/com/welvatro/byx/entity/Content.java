/*
 * Parses a note's id, date and content strings from JSON, or starts empty for a note assembled in
 * code and filled through the two setters.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One note (备注) on a customer: its date and text. The customer detail also builds notes itself
 * from the customer's joined record, where they have no id.
 */
public class Content extends XtomObject {
	private String id;
	private String date;
	private String content;

	/**
	 * Leaves every field null, including id, which has no setter; a note built this way can gain
	 * only a date and text.
	 */
	public Content() {
	}

	public Content(JSONObject jsonObject) throws DataParseException {
		// A null object also leaves all three fields null, without throwing.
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

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
