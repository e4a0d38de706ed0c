/*
 * Parses the user record in one constructor that reads fifty-one keys into strings, in declaration
 * order; a JSONException on any of them aborts the whole object as DataParseException. Only some
 * fields have getters, and only is_read, is_sign and remind_time have setters, so screens can
 * update those three on the current object. Flags and numbers stay strings: callers compare them
 * with the service's codes and parse scores before doing arithmetic.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The logged-in user as the server sends it: the columns of the user table, the scores and
 * the day's sign-in state.
 */
public class User extends XtomObject {
	private String id;
	private String username;
	private String email;
	private String nickname;
	private String mobile;
	/**
	 * password and paypassword are parsed into the object but have no getter, so nothing outside
	 * this class reads them.
	 */
	private String password;
	private String paypassword;
	private String sex;
	private String sign;
	private String realname;
	private String company_id;
	private String dept_id;
	private String worker;
	private String sealflag;
	private String adminflag;
	private String viptype;
	private String vipenddate;
	private String level;
	/**
	 * Four score strings are kept apart: score, away_score, total_score and current_score; only
	 * the last two have getters.
	 */
	private String score;
	private String feeaccount;
	private String avatar;
	private String avatarbig;
	private String district_name;
	private String validflag;
	private String devicetype;
	private String deviceid;
	private String chanelid;
	private String lastlogintime;
	private String lastloginversion;
	private String regdate;
	/**
	 * Kept with the rest of the record, so replacing the User object replaces the token with it.
	 */
	private String token;
	private String company;
	private String deptname;
	private String level_name;
	private String away_score;
	private String friendflag;
	private String isvip;
	private String remind_time;
	private String introduce;
	private String vip_end;
	private String is_shared;
	private String is_read;
	private String department;
	private String birthday;
	private String total_score;
	private String current_score;
	private String visited_num;
	private String ranking;
	/**
	 * setIs_sign lets the app record a sign-in on this object without parsing a new User.
	 */
	private String is_sign;
	private String is_save_district;
	private String first_pay;

	/**
	 * Needs a non-null object; unlike Customer, nothing here checks for null.
	 */
	public User(JSONObject jsonObject) throws DataParseException {
		try {
			id = get(jsonObject, "id");
			username = get(jsonObject, "username");
			email = get(jsonObject, "email");
			nickname = get(jsonObject, "nickname");
			mobile = get(jsonObject, "mobile");
			password = get(jsonObject, "password");
			paypassword = get(jsonObject, "paypassword");
			sex = get(jsonObject, "sex");
			sign = get(jsonObject, "sign");
			realname = get(jsonObject, "realname");
			company_id = get(jsonObject, "company_id");
			dept_id = get(jsonObject, "dept_id");
			worker = get(jsonObject, "worker");
			sealflag = get(jsonObject, "sealflag");
			adminflag = get(jsonObject, "adminflag");
			viptype = get(jsonObject, "viptype");
			vipenddate = get(jsonObject, "vipenddate");
			level = get(jsonObject, "level");
			score = get(jsonObject, "score");
			feeaccount = get(jsonObject, "feeaccount");
			avatar = get(jsonObject, "avatar");
			avatarbig = get(jsonObject, "avatarbig");
			district_name = get(jsonObject, "district_name");
			validflag = get(jsonObject, "validflag");
			devicetype = get(jsonObject, "devicetype");
			deviceid = get(jsonObject, "deviceid");
			chanelid = get(jsonObject, "chanelid");
			lastlogintime = get(jsonObject, "lastlogintime");
			lastloginversion = get(jsonObject, "lastloginversion");
			regdate = get(jsonObject, "regdate");
			token = get(jsonObject, "token");
			company = get(jsonObject, "company");
			deptname = get(jsonObject, "deptname");
			level_name = get(jsonObject, "level_name");
			away_score = get(jsonObject, "away_score");
			friendflag = get(jsonObject, "friendflag");
			isvip = get(jsonObject, "isvip");
			remind_time = get(jsonObject, "remind_time");
			introduce = get(jsonObject, "introduce");
			vip_end = get(jsonObject, "vip_end");
			is_shared = get(jsonObject, "is_shared");
			is_read = get(jsonObject, "is_read");
			department = get(jsonObject, "department");
			birthday = get(jsonObject, "birthday");
			total_score = get(jsonObject, "total_score");
			current_score = get(jsonObject, "current_score");
			visited_num = get(jsonObject, "visited_num");
			ranking = get(jsonObject, "ranking");
			is_sign = get(jsonObject, "is_sign");
			is_save_district = get(jsonObject, "is_save_district");
			first_pay = get(jsonObject, "first_pay");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * The getters cover about half the fields; email, level, viptype and others are parsed but
	 * cannot be read from outside.
	 */
	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCompany() {
		return company;
	}

	public String getCurrent_score() {
		return current_score;
	}

	public String getDepartment() {
		return department;
	}

	public String getFirst_pay() {
		return first_pay;
	}

	public String getId() {
		return id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * Stores the value as given; a User parsed from a fresh reply replaces it.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getIs_save_district() {
		return is_save_district;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getIsvip() {
		return isvip;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRanking() {
		return ranking;
	}

	public String getRealname() {
		return realname;
	}

	public String getRemind_time() {
		return remind_time;
	}

	/**
	 * A string; code scheduling from it must parse it first.
	 */
	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	public String getToken() {
		return token;
	}

	public String getTotal_score() {
		return total_score;
	}

	public String getVip_end() {
		return vip_end;
	}

	public String getVisited_num() {
		return visited_num;
	}
}
