/*
 * Extends the policy record with details of two people, read from the same JSON object. One group
 * of fields is prefixed in_ and a parallel group is prefixed be_; each has an id, name, sex, age,
 * mobile, birthday, company, company address, hobby, content and relation, and there is also a
 * single income value. Construction runs in two stages: Insure's constructor reads and logs the
 * ten policy fields, then this constructor reads the twenty-three added ones and logs again. All
 * values remain strings as received.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class LifeInsure extends Insure {
	/***
	 
     "in_id": "14",          //投保人id
     "income": "8000",       //收入（元）
     "in_name": "我",    //投保人姓名
     "in_sex": "男",         //投保人性别
     "in_age": "30",                 //投保人年龄
         "in_mobile",     //投保人手机
         "in_birthday": "1988-11-13",    //投保人生日
         "in_company": "吧哒吧哒",        //投保人职业
         "in_company_address": "香港维多利亚港", //投保人公司地址
         "in_hobby": "吃饭,睡觉,打豆豆",  //投保人喜好
         "in_content": "无",           //投保人其它
     "in_relation": "配偶",          //与被保人的关系
     "be_id": "14",          //被保人id
         "be_name": "豌豆射手",       //被保人姓名
         "be_sex": "女",           //被保人性别
         "be_age": "20",                 //被保人年龄
         "be_mobile",     //被保人手机
         "be_birthday": "1996-08-13",    //被保人生日
         "be_company": "妹子",           //被保人职业
         "be_company_address": "上海外滩",  //被保人公司地址
         "be_hobby": "演奏，弹琴",           //被保人喜好
         "be_content": "无"            //被保人其它
     "be_relation": "配偶"          //与投保人的关系
	 
	 
	 */
	private String in_id;
	/**
	 * income has no be_ counterpart; it is the only added field outside the two prefixed groups.
	 */
	private String income;
	private String in_name;
	private String in_sex;
	private String in_age;
	private String in_mobile;
	private String in_birthday;
	private String in_company;
	private String in_company_address;
	private String in_hobby;
	private String in_content;
	private String in_relation;
	private String be_id;
	private String be_name;
	private String be_sex;
	private String be_age;
	private String be_mobile;
	private String be_birthday;
	private String be_company;
	private String be_company_address;
	private String be_hobby;
	private String be_content;
	private String be_relation;
	/**
	 * Throws DataParseException if either stage fails; because the exception leaves the
	 * constructor, no partly read object reaches the caller.
	 */
	public LifeInsure(JSONObject jsonObject) throws DataParseException {
		// Must come first, as Java requires; it fills the inherited fields and writes the first
		// log line while every field declared here is still null.
		super(jsonObject);
		// Repeats the parent's null check: with a null object both stages skip reading, so all
		// thirty-three fields stay null.
		if (jsonObject!=null){
			try {
				in_id = get(jsonObject, "in_id");
				income  = get(jsonObject, "income");
				in_name = get(jsonObject, "in_name");
				in_sex = get(jsonObject, "in_sex");
				in_age = get(jsonObject, "in_age");
				// in_mobile and be_mobile are read with the same get helper as every other key, so
				// they follow whatever rule it applies when a key is absent.
				in_mobile = get(jsonObject, "in_mobile");
				in_birthday = get(jsonObject, "in_birthday");
				in_company = get(jsonObject, "in_company");
				in_company_address = get(jsonObject, "in_company_address");
				in_hobby = get(jsonObject, "in_hobby");
				in_content =get(jsonObject, "in_content");
				in_relation =get(jsonObject, "in_relation");
				be_id =get(jsonObject, "be_id");
				be_name =get(jsonObject, "be_name");
				be_sex =get(jsonObject, "be_sex");
				be_age =get(jsonObject, "be_age");
				be_mobile =get(jsonObject, "be_mobile");
				be_birthday =get(jsonObject, "be_birthday");
				be_company =get(jsonObject, "be_company");
				be_company_address =get(jsonObject, "be_company_address");
				be_hobby =get(jsonObject, "be_hobby");
				be_content =get(jsonObject, "be_content");
				be_relation =get(jsonObject, "be_relation");
				// Second log line for the same object, written only after all twenty-three
				// assignments above have run.
				log_i(toString());
			} catch (JSONException e) {
				// Only failures in this stage reach here; a failure in the parent stage is already
				// a DataParseException thrown from the super call.
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * in_relation and be_relation are separate values read from separate keys; setting one never
	 * updates the other.
	 */
	public String getIn_relation() {
		return in_relation;
	}
	public void setIn_relation(String in_relation) {
		this.in_relation = in_relation;
	}
	public String getBe_relation() {
		return be_relation;
	}
	public void setBe_relation(String be_relation) {
		this.be_relation = be_relation;
	}
	/**
	 * in_id and be_id are read independently of the inherited policy id returned by getId, so the
	 * three can differ.
	 */
	public String getIn_id() {
		return in_id;
	}
	public void setIn_id(String in_id) {
		this.in_id = in_id;
	}
	public String getBe_id() {
		return be_id;
	}
	public void setBe_id(String be_id) {
		this.be_id = be_id;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getIn_name() {
		return in_name;
	}
	public void setIn_name(String in_name) {
		this.in_name = in_name;
	}
	public String getIn_sex() {
		return in_sex;
	}
	public void setIn_sex(String in_sex) {
		this.in_sex = in_sex;
	}
	public String getIn_age() {
		return in_age;
	}
	public void setIn_age(String in_age) {
		this.in_age = in_age;
	}
	public String getIn_mobile() {
		return in_mobile;
	}
	public void setIn_mobile(String in_mobile) {
		this.in_mobile = in_mobile;
	}
	public String getIn_birthday() {
		return in_birthday;
	}
	public void setIn_birthday(String in_birthday) {
		this.in_birthday = in_birthday;
	}
	public String getIn_company() {
		return in_company;
	}
	public void setIn_company(String in_company) {
		this.in_company = in_company;
	}
	public String getIn_company_address() {
		return in_company_address;
	}
	public void setIn_company_address(String in_company_address) {
		this.in_company_address = in_company_address;
	}
	public String getIn_hobby() {
		return in_hobby;
	}
	public void setIn_hobby(String in_hobby) {
		this.in_hobby = in_hobby;
	}
	public String getIn_content() {
		return in_content;
	}
	public void setIn_content(String in_content) {
		this.in_content = in_content;
	}
	public String getBe_name() {
		return be_name;
	}
	public void setBe_name(String be_name) {
		this.be_name = be_name;
	}
	public String getBe_sex() {
		return be_sex;
	}
	public void setBe_sex(String be_sex) {
		this.be_sex = be_sex;
	}
	public String getBe_age() {
		return be_age;
	}
	public void setBe_age(String be_age) {
		this.be_age = be_age;
	}
	public String getBe_mobile() {
		return be_mobile;
	}
	public void setBe_mobile(String be_mobile) {
		this.be_mobile = be_mobile;
	}
	public String getBe_birthday() {
		return be_birthday;
	}
	public void setBe_birthday(String be_birthday) {
		this.be_birthday = be_birthday;
	}
	public String getBe_company() {
		return be_company;
	}
	public void setBe_company(String be_company) {
		this.be_company = be_company;
	}
	public String getBe_company_address() {
		return be_company_address;
	}
	public void setBe_company_address(String be_company_address) {
		this.be_company_address = be_company_address;
	}
	public String getBe_hobby() {
		return be_hobby;
	}
	public void setBe_hobby(String be_hobby) {
		this.be_hobby = be_hobby;
	}
	public String getBe_content() {
		return be_content;
	}
	public void setBe_content(String be_content) {
		this.be_content = be_content;
	}

	

	
}
