/*
 * Reads one advantage entry from a JSON object into its name and content fields, which never
 * change afterwards. Any JSONException while reading is rethrown as DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/** One advantage of the professional edition (get_vip_desc): its name and what it gives. */
public class VipAdvan extends XtomObject {
	private String name;
	private String content;

	public VipAdvan(JSONObject jsonObject) throws DataParseException {
		try {
			name = get(jsonObject, "name");
			content = get(jsonObject, "content");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
