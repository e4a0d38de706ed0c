/*
 * Parses a district's id and name, keeping the id a string so the whole-city entry is matched as
 * "0".
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A district of a city; id "0" stands for the whole city.
 */
public class District extends XtomObject {
	private String id;// 区域id
	private String name;// 区域名称

	public District(JSONObject jsonObject) throws DataParseException {
		// A null object leaves both fields null rather than throwing.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
