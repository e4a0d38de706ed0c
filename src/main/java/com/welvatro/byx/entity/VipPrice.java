/*
 * Reads one price entry from a JSON object, taking id, name, price and score together so that one
 * type serves both lists. A JSONException on any of the four keys is rethrown as
 * DataParseException. The checked flag is never read from JSON.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One entry of a price list: a VIP type (price_list: its name and price) or a pack of score
 * (score_price_list: the score and its price). Whether it is the one picked is kept here on the
 * phone only.
 */
public class VipPrice extends XtomObject {
	private String id;
	private String name;
	private String price;
	private String score;
	/**
	 * Selection state for the list; it starts false on every parsed entry, and only setChecked
	 * changes it.
	 */
	private boolean checked;

	public VipPrice(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			name = get(jsonObject, "name");
			price = get(jsonObject, "price");
			score = get(jsonObject, "score");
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

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
