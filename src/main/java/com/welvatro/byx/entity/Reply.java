/*
 * Parses one reply's id, author, text and time as strings; there are no setters, so a reply never
 * changes once built.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A reply to a post, read from one flat JSON object.
 */
public class Reply extends XtomObject {
	private String id;// 回复id
	/**
	 * Names the author by id; nickname and avatar come in the same object rather than being looked
	 * up from it.
	 */
	private String client_id;// 回复人id
	private String nickname;// 回复人昵称
	private String avatar;// 回复人头像
	private String replycontent;// 回复内容
	private String regdate;// 回复时间

	public Reply(JSONObject jsonObject) throws DataParseException {
		// A null object yields a reply with every field null; a JSONException on any key becomes
		// DataParseException.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				replycontent = get(jsonObject, "replycontent");
				regdate = get(jsonObject, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public String getRegdate() {
		return regdate;
	}
}
