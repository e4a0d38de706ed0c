/*
 * Parses one module's id, parent id, name and subtitle, all as strings; Type builds one of these
 * for each element of its types array.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A module under a type of the communication list: its name, the line shown under it, and the
 * type it belongs to (parent_id: "4" the forum, "32" the videos, any other a list of posts).
 */
public class SecType extends XtomObject {
	private String id;
	/**
	 * Compared as a string, so routing by it needs exact matches such as "4", not numeric values.
	 */
	private String parent_id;
	private String name;
	private String title;

	public SecType(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			parent_id = get(jsonObject, "parent_id");
			name = get(jsonObject, "name");
			title = get(jsonObject, "title");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
