/*
 * Holds one list entry built from a JSON object: person fields, show date, time and address, the
 * praise count and flag, plan and journal text, and a list of Ranking objects read from the
 * praise_list array. The constructor copies each string key first. It then parses the array inside
 * its own catch, so a bad array does not stop the object from being built. praiseNumPp and
 * praiseNumJj adjust the stored praise count in place.
 */
package com.welvatro.byx.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Workspace extends XtomObject{
	/**
	 * Created empty up front, so getPraises returns an empty list rather than null when json is
	 * null or praise_list is missing or unreadable.
	 */
	private ArrayList<Ranking> praises = new ArrayList<Ranking>();

	private String id;// 实时秀人员id
	private String nickname;// 名字
	private String cus_type;// 人员类型
	private String avatar;// 头像
	private String keytype;// 秀类型
	private String show_date;// 开始日期
	private String show_time;// 开始时间
	private String address;// 开始地点
	private String praise_num;// 点赞总数
	private String regdate;// 时间已发生
	private String plan_date;// 正在进行内容
	private String is_praise;// 是否已点赞
	private String plan_nickname;// 正在进行内容人名
	private String journal_content;// 心得内容
	private String journal_ranking;// 心得名次
	
	
	
	/**
	 * A null json returns at once with every String field null. JSONExceptions from the string
	 * fields reach the caller as DataParseException.
	 */
	public Workspace(JSONObject json) throws DataParseException {
		if (json == null)
			return;
			try {
			id=get(json,"id");
			nickname=get(json,"nickname");
			cus_type=get(json,"cus_type");
			avatar=get(json,"avatar");
			keytype=get(json,"keytype");
			show_date=get(json,"show_date");
			show_time=get(json,"show_time");
			address=get(json,"address");
			praise_num=get(json,"praise_num");
			regdate=get(json,"regdate");
			plan_date=get(json,"plan_date");
			is_praise=get(json,"is_praise");
			plan_nickname=get(json,"plan_nickname");
			journal_content=get(json,"journal_content");
			journal_ranking=get(json,"journal_ranking");
			// 点赞名单，缺失或格式不对时忽略
			try {
				// Any failure here is swallowed, from a missing array to an element that Ranking
				// cannot parse. Entries added before the failure stay: with three elements where
				// the second is bad, praises keeps only the first.
				JSONArray jArray=json.getJSONArray("praise_list");
				for(int i=0;i< jArray.length();i++){
					JSONObject jObject=jArray.getJSONObject(i);
					praises.add(new Ranking(jObject));
				}
			} catch (Exception e) {
			}
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	
	

	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShow_date() {
		return show_date;
	}

	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getPlan_date() {
		return plan_date;
	}

	public void setPlan_date(String plan_date) {
		this.plan_date = plan_date;
	}

	public String getPlan_nickname() {
		return plan_nickname;
	}

	public void setPlan_nickname(String plan_nickname) {
		this.plan_nickname = plan_nickname;
	}

	public String getJournal_content() {
		return journal_content;
	}

	public void setJournal_content(String journal_content) {
		this.journal_content = journal_content;
	}

	public String getJournal_ranking() {
		return journal_ranking;
	}

	public void setJournal_ranking(String journal_ranking) {
		this.journal_ranking = journal_ranking;
	}

	/**
	 * Returns the live list, so adding or removing through the result changes this object's
	 * praises.
	 */
	public ArrayList<Ranking> getPraises() {
		return praises;
	}

	public void setPraises(ArrayList<Ranking> praises) {
		this.praises = praises;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCus_type() {
		return cus_type;
	}

	public void setCus_type(String cus_type) {
		this.cus_type = cus_type;
	}

	public void praiseNumPp(){//点赞总数自增
		// praise_num must hold a decimal integer; null or non-numeric text makes Integer.valueOf
		// throw NumberFormatException. Example: "5" becomes "6".
		Integer number=Integer.valueOf(praise_num);
		praise_num=Integer.valueOf(number+1).toString();
	}
	
	public void praiseNumJj(){//点赞总数自减
		// Uses the same parsing rule as praiseNumPp, with no lower bound, so "0" becomes "-1".
		Integer number=Integer.valueOf(praise_num);
		praise_num=Integer.valueOf(number-1).toString();
	}
}
