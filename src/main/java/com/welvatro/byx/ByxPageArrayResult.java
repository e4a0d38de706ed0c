/*
 * Reads one page of a list: after ByxBaseResult takes the common fields, the constructor walks
 * "infor"."listItems" and passes each element to the subclass's parse, keeping the results in
 * order for getObjects.
 */
package com.welvatro.byx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import xtom.frame.exception.DataParseException;

/**
 * An answer that is one page of a list: "infor" holds the page's "listItems", each parsed by
 * the subclass.
 */
public abstract class ByxPageArrayResult<T> extends ByxBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public ByxPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			// A missing or null "infor" or "listItems" leaves the list empty instead of failing.
			if (!jsonObject.isNull("infor")) {
				JSONObject infor = jsonObject.getJSONObject("infor");
				if (!infor.isNull("listItems")) {
					JSONArray array = infor.getJSONArray("listItems");
					for (int i = 0; i < array.length(); i++) {
						objects.add(parse(array.getJSONObject(i)));
					}
				}
			}
		} catch (JSONException e) {
			// One malformed element, such as an entry that is not an object, fails the whole page.
			throw new DataParseException(e);
		}
	}

	/**
	 * Runs inside this class's constructor, before the subclass's own fields are initialized, so
	 * it should rely only on its argument.
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
