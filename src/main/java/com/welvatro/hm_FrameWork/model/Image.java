/*
 * Holds one ad entry parsed from a JSON object: its id, name, picture address and the address it
 * leads to. The constructor reads each value once, and the getters only return them.
 */
package com.welvatro.hm_FrameWork.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One picture of the ad banner (get_ad_list): its picture and, where the ad leads somewhere, the
 * name and address of the page it opens.
 */
public class Image extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String adurl;

	/**
	 * Reads the four keys through XtomObject's get. A JSONException from any of them is rethrown
	 * as DataParseException, so no half-built Image is returned.
	 */
	public Image(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			name = get(jsonObject, "name");
			imgurl = get(jsonObject, "imgurl");
			adurl = get(jsonObject, "adurl");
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

	public String getImgurl() {
		return imgurl;
	}

	public String getAdurl() {
		return adurl;
	}
}
