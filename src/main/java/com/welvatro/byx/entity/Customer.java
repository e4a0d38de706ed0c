/*
 * Parses a customer record from JSON into string fields, and lets screens edit most of them before
 * the record is passed on. Codes such as main_type, sec_type and sex stay as the strings the
 * service uses, so compare them against "1", "2" and so on, not against numbers. Coordinates are
 * strings too; a map screen must parse them and allow for null.
 */
package com.welvatro.byx.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A customer of the agent, read from one flat JSON object; every value is kept as the raw string.
 * Serializable, because screens hand a picked customer back in an Intent extra.
 */
public class Customer extends XtomObject implements Serializable {
	/**
	 * There is no setter, so a customer's id only ever comes from the parsed object.
	 */
	private String id;// 客户id
	private String main_type;// 客户类型 1:准客户，2：客户，3：亲友
	private String sec_type;// 准客户类别 1:A，2：B类，3：C类，4：Z类
	private String name;// 姓名
	private String avatar;// 头像
	private String sex;// 性别 1:男，0:女
	private String age;// 年龄
	private String birthday;// 生日
	private String mobile;// 手机
	private String company;// 单位
	private String company_address;// 单位地址
	private String company_lat;// 单位纬度
	private String company_lng;// 单位经度
	private String company_phone;// 单位电话
	private String salary;// 收入
	private String home_address;// 家庭地址
	private String home_lat;// 家庭纬度
	private String home_lng;// 家庭经度
	private String home_phone;// 家庭电话
	private String hobby;// 爱好
	/**
	 * Has a getter but no setter, so the notes cannot be rewritten through this object.
	 */
	private String content;// 沟通记录，"日期@@内容"以"^^"连接
	/**
	 * Set only by parsing; there is no setter.
	 */
	private String call_time;// 最近拜访/通话时间
	/**
	 * A third location beside the company and home pairs; lat and lng have setters while address
	 * does not.
	 */
	private String address;// 地址(附近客户)
	private String lat;// 纬度
	private String lng;// 经度

	/**
	 * A null object leaves every field null. A JSONException on any key becomes
	 * DataParseException.
	 */
	public Customer(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				// Keys are read in declaration order inside one try, so the first failing key
				// aborts the rest and no partly filled customer reaches the caller.
				id = get(jsonObject, "id");
				main_type = get(jsonObject, "main_type");
				sec_type = get(jsonObject, "sec_type");
				name = get(jsonObject, "name");
				avatar = get(jsonObject, "avatar");
				sex = get(jsonObject, "sex");
				age = get(jsonObject, "age");
				birthday = get(jsonObject, "birthday");
				mobile = get(jsonObject, "mobile");
				company = get(jsonObject, "company");
				company_address = get(jsonObject, "company_address");
				company_lat = get(jsonObject, "company_lat");
				company_lng = get(jsonObject, "company_lng");
				company_phone = get(jsonObject, "company_phone");
				salary = get(jsonObject, "salary");
				home_address = get(jsonObject, "home_address");
				home_lat = get(jsonObject, "home_lat");
				home_lng = get(jsonObject, "home_lng");
				home_phone = get(jsonObject, "home_phone");
				hobby = get(jsonObject, "hobby");
				content = get(jsonObject, "content");
				call_time = get(jsonObject, "call_time");
				address = get(jsonObject, "address");
				lat = get(jsonObject, "lat");
				lng = get(jsonObject, "lng");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getMain_type() {
		return main_type;
	}

	/**
	 * Setters store the value as given, with no check against the codes noted on the fields.
	 */
	public void setMain_type(String main_type) {
		this.main_type = main_type;
	}

	public String getSec_type() {
		return sec_type;
	}

	public void setSec_type(String sec_type) {
		this.sec_type = sec_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * avatar and age have no setter, and age is kept apart from birthday, so setBirthday does not
	 * change getAge().
	 */
	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany_lat() {
		return company_lat;
	}

	/**
	 * Each coordinate setter changes one value; updating an address without its lat and lng leaves
	 * the pair at the old place.
	 */
	public void setCompany_lat(String company_lat) {
		this.company_lat = company_lat;
	}

	public String getCompany_lng() {
		return company_lng;
	}

	public void setCompany_lng(String company_lng) {
		this.company_lng = company_lng;
	}

	public String getCompany_phone() {
		return company_phone;
	}

	public void setCompany_phone(String company_phone) {
		this.company_phone = company_phone;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getHome_address() {
		return home_address;
	}

	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}

	public String getHome_lat() {
		return home_lat;
	}

	public void setHome_lat(String home_lat) {
		this.home_lat = home_lat;
	}

	public String getHome_lng() {
		return home_lng;
	}

	public void setHome_lng(String home_lng) {
		this.home_lng = home_lng;
	}

	public String getHome_phone() {
		return home_phone;
	}

	public void setHome_phone(String home_phone) {
		this.home_phone = home_phone;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getContent() {
		return content;
	}

	public String getCall_time() {
		return call_time;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * These set the third location's pair, not the company or home coordinates.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
