/*
 * Parses a notice into string fields; keytype says what kind of notice it is and keyid points at
 * the related item. Only looktype can change afterwards, so a screen can mark a notice read or
 * accepted on its own copy. Every field is a String, so serializing a notice for an Intent carries
 * all of it.
 */
package com.welvatro.byx.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A notice to the user, read from one flat JSON object. Serializable, because a notice is handed
 * to its detail screen in an Intent.
 */
public class Notice extends XtomObject implements Serializable {
	private String id;// 通知id
	private String nickname;// 发送人昵称
	private String avatar;// 发送人头像
	private String content;// 通知内容
	private String regdate;// 通知时间
	private String keytype;// 1:系统通知 2:帖子回复 3:聊天 5:好友请求
	/**
	 * Its meaning depends on keytype, so read it only after checking keytype.
	 */
	private String keyid;// 相关id(帖子回复时为帖子id)
	private String looktype;// 1:未读 2:已读 3:已同意
	private String sign;// 帖子分类名称

	public Notice(JSONObject jsonObject) throws DataParseException {
		// A null object leaves every field null, which a screen showing the notice must allow for.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				looktype = get(jsonObject, "looktype");
				sign = get(jsonObject, "sign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getLooktype() {
		return looktype;
	}

	/**
	 * Stores the value as given; nothing limits it to the three codes noted on the field.
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

	public String getSign() {
		return sign;
	}
}
