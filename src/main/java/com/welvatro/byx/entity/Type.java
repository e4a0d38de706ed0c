/*
 * Parses a type and its modules in one pass, building a SecType from each element of the types
 * array. getTypes returns the list itself, so changes a caller makes to it change this Type.
 */
package com.welvatro.byx.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A type of the communication list (media_type_list): its name and picture, whether the user has
 * opened one of its modules ("1") or not ("0"), and its modules (types).
 */
public class Type extends XtomObject {
	private String id;
	private String name;
	private String img_url;
	private String is_read;
	/**
	 * Created at declaration, so it is empty, never null, when the types key is absent.
	 */
	private ArrayList<SecType> types = new ArrayList<SecType>();

	public Type(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			name = get(jsonObject, "name");
			img_url = get(jsonObject, "img_url");
			is_read = get(jsonObject, "is_read");
			// has() skips the exception getJSONArray would throw on a missing key; an element that
			// is not an object still throws and becomes DataParseException.
			if (jsonObject.has("types")) {
				JSONArray array = jsonObject.getJSONArray("types");
				for (int i = 0; i < array.length(); i++) {
					// A DataParseException from SecType is not caught here and abandons the whole
					// Type.
					types.add(new SecType(array.getJSONObject(i)));
				}
			}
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

	public String getImg_url() {
		return img_url;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public ArrayList<SecType> getTypes() {
		return types;
	}
}
