/*
 * Parses one post type's id and name from a JSON object; a JSONException on either key becomes
 * DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One type (tag) of forum post, as blog_type_list gives it; a post names it by its id as sec_type.
 */
public class BlogType extends XtomObject {
	private String id;// 类型id
	private String name;// 类型名称

	public BlogType(JSONObject jsonObject) throws DataParseException {
		// A null object is accepted and leaves both fields null, so code showing the name must
		// allow for null.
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
