/*
 * Holds configuration values read from one JSON object: update flags and per-platform download
 * links, chat address and port, a page size, contact details, invite text and two VIP options. The
 * JSON constructor copies each key into a field, and the second constructor lets callers build the
 * object directly. The getters and setters then expose and replace the values. Every value except
 * the page size is kept as a String, so callers parse numbers or flags themselves.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SysInitInfo extends XtomObject{
	private String sys_must_update;
	private String sys_web_service;
	private String sys_plugins;
	/**
	 * 聊天IP
	 */
	private String sys_chat_ip;
	/**
	 * 聊天端口
	 */
	private String sys_chat_port;
	/**
	 * The only numeric field. It stays 0 when the JSON has no sys_pagesize, holds null there, or
	 * the object was built from a null JSON.
	 */
	private int sys_pagesize;
	private String sys_last_version;
	private String sys_service_phone;
	private String android_update_url;
	private String iphone_update_url;
	private String apad_update_url;
	private String ipad_update_url;
	private String iphone_comment_url;
	private String msg_invite;
	//文件大小
	private String file_size;
	//qq
	private String qq;
	//启动画面
	private String startimg;
	
	private String vip_by_score;
	private String vip_by_money;
	
	
	/**
	 * Fills the fields from json key by key, in the order written. Any JSONException raised on the
	 * way aborts construction, so the caller gets a DataParseException instead of a half-filled
	 * object.
	 */
	public SysInitInfo(JSONObject json) throws DataParseException {
		// A null json is not an error: the constructor returns at once, leaving every String field
		// null and sys_pagesize at 0.
		if (json == null)
			return;
			try {
			vip_by_score=get(json, "vip_by_score");
			vip_by_money=get(json, "vip_by_money");	
			sys_must_update = get(json, "sys_must_update");
			sys_web_service = get(json, "sys_web_service");
			sys_plugins = get(json, "sys_plugins");
			sys_chat_ip = get(json, "sys_chat_ip");
			sys_chat_port = get(json, "sys_chat_port");
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips getInt and keeps 0. A present but non-numeric value such as "ten" makes getInt
			// throw, which ends the whole parse.
			if (!json.isNull("sys_pagesize")) {
				sys_pagesize = json.getInt("sys_pagesize");
			}
			// The field name is generic, but the value is taken from the key
			// sys_android_last_version; a key named sys_last_version is not read.
			sys_last_version = get(json, "sys_android_last_version");
			sys_service_phone = get(json,"sys_service_phone");
			android_update_url = get(json,"android_update_url");
			iphone_update_url = get(json,"iphone_update_url");
			apad_update_url = get(json,"apad_update_url");
			ipad_update_url = get(json,"ipad_update_url");
			iphone_comment_url = get(json,"iphone_comment_url");
			msg_invite = get(json, "msg_invite");
			file_size = get(json,"file_size");
			qq = get(json,"qq");
			startimg = get(json,"startimg");
			
			// Runs only after every field has been assigned, so the logged text shows the finished
			// object.
			log_i(toString());
		} catch (JSONException e) {
			// Turns the org.json failure into DataParseException, the checked type this
			// constructor declares.
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		// Lists only the update, web service, page size, phone and link fields plus msg_invite.
		// Plugins, chat address and port, qq, file_size, startimg and both VIP values are left
		// out, so they never appear in the constructor's log line.
		return "SysInitInfo [sys_must_update=" + sys_must_update
				+ ", sys_web_service=" + sys_web_service + ", sys_pagesize="
				+ sys_pagesize + ", sys_last_version=" + sys_last_version
				+ ", sys_service_phone=" + sys_service_phone
				+ ", android_update_url=" + android_update_url
				+ ", iphone_update_url=" + iphone_update_url
				+ ", apad_update_url=" + apad_update_url
				+ ", ipad_update_url=" + ipad_update_url
				+ ", iphone_comment_url=" + iphone_comment_url + ", msg_invite="
				+ msg_invite + "]";
	}
	/**
	 * Copies each argument straight into its field without checks. Near the end the argument order
	 * differs from the field order: qq comes before file_size, then vip_by_score, vip_by_money and
	 * startimg. Because all of these are Strings, a swapped argument still compiles.
	 */
	public SysInitInfo(String sys_must_update, String sys_web_service,
			String sys_plugins, String sys_chat_ip, String sys_chat_port,
			int sys_pagesize, String sys_last_version,
			String sys_service_phone, String android_update_url,
			String iphone_update_url, String apad_update_url,
			String ipad_update_url, String iphone_comment_url,
			String msg_invite, String qq, String file_size, String vip_by_score,
			String vip_by_money, String startimg) {
		super();
		this.sys_must_update = sys_must_update;
		this.sys_web_service = sys_web_service;
		this.sys_plugins = sys_plugins;
		this.sys_chat_ip = sys_chat_ip;
		this.sys_chat_port = sys_chat_port;
		this.sys_pagesize = sys_pagesize;
		this.sys_last_version = sys_last_version;
		this.sys_service_phone = sys_service_phone;
		this.android_update_url = android_update_url;
		this.iphone_update_url = iphone_update_url;
		this.apad_update_url = apad_update_url;
		this.ipad_update_url = ipad_update_url;
		this.iphone_comment_url = iphone_comment_url;
		this.msg_invite = msg_invite;
		this.qq = qq;
		this.file_size = file_size;
		this.vip_by_score=vip_by_score;
		this.vip_by_money=vip_by_money;
		this.startimg = startimg;
	}
	public String getStartimg() {
		return startimg;
	}

	public void setStartimg(String startimg) {
		this.startimg = startimg;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSys_must_update() {
		return sys_must_update;
	}
	public String getSys_web_service() {
		return sys_web_service;
	}
	public int getSys_pagesize() {
		return sys_pagesize;
	}
	public String getSys_last_version() {
		return sys_last_version;
	}
	public String getSys_service_phone() {
		return sys_service_phone;
	}
	public String getAndroid_update_url() {
		return android_update_url;
	}
	public String getIphone_update_url() {
		return iphone_update_url;
	}
	public String getApad_update_url() {
		return apad_update_url;
	}
	public String getIpad_update_url() {
		return ipad_update_url;
	}
	public String getIphone_comment_url() {
		return iphone_comment_url;
	}
	public String getMsg_invite() {
		return msg_invite;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public void setSys_plugins(String sys_plugins) {
		this.sys_plugins = sys_plugins;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public void setSys_chat_ip(String sys_chat_ip) {
		this.sys_chat_ip = sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	public void setSys_chat_port(String sys_chat_port) {
		this.sys_chat_port = sys_chat_port;
	}

	public void setSys_must_update(String sys_must_update) {
		this.sys_must_update = sys_must_update;
	}

	public void setSys_web_service(String sys_web_service) {
		this.sys_web_service = sys_web_service;
	}

	public void setSys_pagesize(int sys_pagesize) {
		this.sys_pagesize = sys_pagesize;
	}

	public void setSys_last_version(String sys_last_version) {
		this.sys_last_version = sys_last_version;
	}

	public void setSys_service_phone(String sys_service_phone) {
		this.sys_service_phone = sys_service_phone;
	}

	public void setAndroid_update_url(String android_update_url) {
		this.android_update_url = android_update_url;
	}

	public void setIphone_update_url(String iphone_update_url) {
		this.iphone_update_url = iphone_update_url;
	}

	public void setApad_update_url(String apad_update_url) {
		this.apad_update_url = apad_update_url;
	}

	public void setIpad_update_url(String ipad_update_url) {
		this.ipad_update_url = ipad_update_url;
	}

	public void setIphone_comment_url(String iphone_comment_url) {
		this.iphone_comment_url = iphone_comment_url;
	}

	public void setMsg_invite(String msg_invite) {
		this.msg_invite = msg_invite;
	}

	public String getVip_by_score() {
		return vip_by_score;
	}

	public void setVip_by_score(String vip_by_score) {
		this.vip_by_score = vip_by_score;
	}

	public String getVip_by_money() {
		return vip_by_money;
	}

	public void setVip_by_money(String vip_by_money) {
		this.vip_by_money = vip_by_money;
	}
	
	
}
