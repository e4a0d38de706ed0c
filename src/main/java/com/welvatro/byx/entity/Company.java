/*
 * Parses one id and name pair from a JSON object; a JSONException while reading either becomes
 * DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A company, branch, team or group as company_choose lists them: the children of one parent.
 */
public class Company extends XtomObject {
	private String id;
	private String name;

	public Company(JSONObject jsonObject) throws DataParseException {
		// There is no null check, so the caller must pass an object.
		try {
			id = get(jsonObject, "id");
			name = get(jsonObject, "name");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
