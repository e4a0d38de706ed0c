/*
 * Parses one magazine issue into strings; only is_read can change afterwards, so a screen can mark
 * an issue read on its own copy.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One issue of the magazine (magazine_list): its phase, theme, cover and date, the score reading
 * it costs, and whether the user has read it ("1") or not ("0").
 */
public class Magazine extends XtomObject {
	private String id;
	private String phase;
	private String theme;
	private String imgurl;
	private String regdate;
	/**
	 * A string; comparing it with the user's score needs parsing first, and a value that is not a
	 * number fails there.
	 */
	private String score;
	private String is_read;

	public Magazine(JSONObject jsonObject) throws DataParseException {
		// No null check; the first JSONException stops parsing and becomes DataParseException.
		try {
			id = get(jsonObject, "id");
			phase = get(jsonObject, "phase");
			theme = get(jsonObject, "theme");
			imgurl = get(jsonObject, "imgurl");
			regdate = get(jsonObject, "regdate");
			score = get(jsonObject, "score");
			is_read = get(jsonObject, "is_read");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getPhase() {
		return phase;
	}

	public String getTheme() {
		return theme;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getScore() {
		return score;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * Stores the value as given; nothing restricts it to "1" or "0".
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
