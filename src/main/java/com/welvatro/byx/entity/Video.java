/*
 * Holds one video read from a JSON object. The constructor copies seven string keys into fields
 * and wraps any JSONException in DataParseException. Every field is fixed after construction
 * except the played flag, which setIs_read can change.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One video of a type (video_list): its title, picture, date and address, the score playing it
 * costs, and whether the user has played it ("1") or not ("0").
 */
public class Video extends XtomObject {
	private String id;
	private String title;
	private String imgurl;
	private String url;
	private String date;
	private String score;
	private String is_read;

	public Video(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			title = get(jsonObject, "title");
			imgurl = get(jsonObject, "imgurl");
			url = get(jsonObject, "url");
			date = get(jsonObject, "date");
			// The score stays a string as sent, so a caller that needs a number must parse it.
			score = get(jsonObject, "score");
			is_read = get(jsonObject, "is_read");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getUrl() {
		return url;
	}

	public String getDate() {
		return date;
	}

	public String getScore() {
		return score;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * Changes only this in-memory copy; nothing here reports the change to the server.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
