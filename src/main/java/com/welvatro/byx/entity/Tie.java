/*
 * Parses a post from JSON into string fields; afterwards only type and the reply count change, the
 * count through replyCountPp and replyCountJj. A post sent to another screen in an Intent arrives
 * as a serialized copy, so a count changed there does not change the list's object.
 */
package com.welvatro.byx.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A forum post (also a draft or a collected article), read from one flat JSON object.
 * Serializable, because lists hand a post to the detail, share and draft screens in an Intent.
 */
public class Tie extends XtomObject implements Serializable {
	private String id;// 帖子id
	private String client_id;// 发帖人id
	private String nickname;// 发帖人昵称
	private String avatar;// 发帖人头像
	private String title;// 标题
	private String content;// 内容
	private String regdate;// 发帖时间
	private String date;// 日期
	private String imgurlbig;// 大图
	/**
	 * Compared as the string "1"; there is no setter, so collecting a post does not change it
	 * here.
	 */
	private String iscollect;// 是否已收藏 1:是
	private String partnercount;// 参与人数
	private String replycount;// 回复数
	private String sec_type;// 帖子分类id
	private String typename;// 分类名称
	private String url;// 帖子网页地址
	/**
	 * Written through setType, but there is no getter.
	 */
	private String type;// 类型

	/**
	 * A null object leaves every field null. A JSONException on any key becomes
	 * DataParseException.
	 */
	public Tie(JSONObject jsonObject) throws DataParseException {
		// All reads share one try, so the first failing key stops parsing and no partly filled
		// post reaches the caller.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				title = get(jsonObject, "title");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				date = get(jsonObject, "date");
				imgurlbig = get(jsonObject, "imgurlbig");
				iscollect = get(jsonObject, "iscollect");
				partnercount = get(jsonObject, "partnercount");
				replycount = get(jsonObject, "replycount");
				sec_type = get(jsonObject, "sec_type");
				typename = get(jsonObject, "typename");
				url = get(jsonObject, "url");
				type = get(jsonObject, "type");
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

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getDate() {
		return date;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getIscollect() {
		return iscollect;
	}

	public String getPartnercount() {
		return partnercount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getSec_type() {
		return sec_type;
	}

	public String getTypename() {
		return typename;
	}

	public String getUrl() {
		return url;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * replycount must hold a decimal integer, for example "5" becomes "6".
	 */
	public void replyCountPp() {// 回复数自增
		// Integer.valueOf throws NumberFormatException when replycount is null, empty or not a
		// number, leaving it unchanged. At the top the addition wraps: "2147483647" becomes
		// "-2147483648".
		Integer number = Integer.valueOf(replycount);
		replycount = Integer.valueOf(number + 1).toString();
	}

	/**
	 * There is no lower bound, so "0" becomes "-1".
	 */
	public void replyCountJj() {// 回复数自减
		// Same parsing rules; "-2147483648" wraps to "2147483647".
		Integer number = Integer.valueOf(replycount);
		replycount = Integer.valueOf(number - 1).toString();
	}
}
