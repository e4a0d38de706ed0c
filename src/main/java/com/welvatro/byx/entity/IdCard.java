/*
 * Parses one ID card from JSON and adds a checked flag that only setChecked changes. Screens pick
 * a row layout from type and fill it from the other strings.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One of the user's ID cards as card_list sends it: the card's design (type "0", "1" or "2", one
 * row layout each) and the holder's data printed on it. Whether it is checked is kept here only,
 * for the share screen's choice.
 */
public class IdCard extends XtomObject {
	private String id;
	private String type;
	private String name;
	private String mobile;
	private String avatar;
	private String company;
	private String content;
	/**
	 * Not read from JSON, so a freshly parsed card is always unchecked and a list rebuilt from the
	 * service loses earlier choices.
	 */
	private boolean checked;

	public IdCard(JSONObject jsonObject) throws DataParseException {
		// No null check; a JSONException on any key becomes DataParseException and no card is
		// built.
		try {
			id = get(jsonObject, "id");
			// Kept as a string, so layout choice compares against "0", "1" and "2"; no other value
			// is handled here.
			type = get(jsonObject, "type");
			name = get(jsonObject, "name");
			mobile = get(jsonObject, "mobile");
			avatar = get(jsonObject, "avatar");
			company = get(jsonObject, "company");
			content = get(jsonObject, "content");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getContent() {
		return content;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
