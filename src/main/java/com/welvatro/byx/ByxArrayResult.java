/*
 * Parses a list-shaped answer: the base constructor reads the common header first, then each
 * element of infor goes in order to the subclass's parse and is kept in objects.
 */
package com.welvatro.byx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import xtom.frame.exception.DataParseException;

/**
 * An answer whose "infor" holds an array of objects, each parsed by the subclass.
 */
public abstract class ByxArrayResult<T> extends ByxBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public ByxArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			// A missing or JSON-null infor leaves objects empty rather than failing, so getObjects
			// never returns null.
			if (!jsonObject.isNull("infor")) {
				JSONArray array = jsonObject.getJSONArray("infor");
				for (int i = 0; i < array.length(); i++) {
					objects.add(parse(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			// A non-array infor or a non-object element is wrapped in the same DataParseException
			// the subclass's parse throws.
			throw new DataParseException(e);
		}
	}

	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
