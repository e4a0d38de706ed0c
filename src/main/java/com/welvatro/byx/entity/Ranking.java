/*
 * Holds one ranking entry of seven text values, filled either from a JSON object or, with only id
 * and praise_nickname, from the two-argument constructor. Equality depends solely on id, so
 * entries built by either constructor compare equal when their ids match. This lets a partial
 * entry locate a full one in a list.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Ranking extends XtomObject{
	/***
	 
     "id": "14",             //用户id
     "ranking": 1,           //排名
     "city": "嘉定区",        //市区
         "praise_nickname",  //表扬最多用户昵称
         "nickname",         //用户昵称
         "total_score": "98",        //总分
     "visited_num": "16"         //访问量
 
	 
	 */
	private String id;
	private String nickname;
	private String ranking;
	private String city;
	private String total_score;
	private String visited_num;
	private String praise_nickname;
	public Ranking(JSONObject jsonObject) throws DataParseException {
		// Null input leaves all fields null and skips logging.
		if (jsonObject!=null){
			try {
				id = get(jsonObject, "id");
				ranking = get(jsonObject, "ranking");
				city  = get(jsonObject, "city");
				praise_nickname = get(jsonObject, "praise_nickname");
				nickname = get(jsonObject, "nickname");
				total_score  = get(jsonObject, "total_score");
				visited_num  = get(jsonObject, "visited_num");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * Overridden so the log_i call in the JSON constructor prints every field by name.
	 */
	@Override
	public String toString() {
		return "Ranking [id=" + id + ", ranking=" + ranking + ", nickname="
				+ nickname + ", city=" + city + ", total_score=" + total_score
				+ ", visited_num=" + visited_num + ", praise_nickname="
				+ praise_nickname + "]";
	}
	
	/**
	 * Leaves the other five fields null, so getNickname or getCity on such an entry return null.
	 */
	public Ranking(String id, String praise_nickname) {
		super();
		this.id = id;
		this.praise_nickname = praise_nickname;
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
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public String getVisited_num() {
		return visited_num;
	}
	public void setVisited_num(String visited_num) {
		this.visited_num = visited_num;
	}
	public String getPraise_nickname() {
		return praise_nickname;
	}
	public void setPraise_nickname(String praise_nickname) {
		this.praise_nickname = praise_nickname;
	}
	@Override
	public boolean equals(Object obj) {
		// This instance's id must be non-null for this branch, since equals is called on it; a
		// null id on the other entry simply yields false.
		if (obj instanceof Ranking)
			return id.equals(((Ranking) obj).id);
		// Arguments that are not a Ranking fall back to the inherited equality.
		return super.equals(obj);
	}
	
	
}
