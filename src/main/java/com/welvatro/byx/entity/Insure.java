/*
 * Holds one policy record read from a JSON object: ten text values covering identity, product,
 * dates, a month count and money amounts. The constructor does all the parsing, and it is also the
 * first stage of LifeInsure's constructor, which extends this class with more fields. Amounts and
 * dates stay as strings exactly as the JSON gives them; nothing here parses them or computes with
 * them.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Insure extends XtomObject{
	/***
	 {
             "id": "14",                     //保单id
             "pro_type": "0",                //产品类型
             "pro_name": "美满一生",          //产品名称
             "date_start": "2016-07-29",     //保单开始日期
             "date_end": "2075-07-29",       //保单结束日期
             "month_num": "2",               //缴费月数
             "month_fee": "666666666.00",    //月缴费（元）
             "insure_fee": "1333333332.00",      //已缴费用（元）
             "insure_date": "2016-07-30",//缴费截至时间
         "insure_money": "1333333332.00"//保单价值
     },
	 * 
	 * 
	 */
	private String id;
	private String pro_type;
	private String pro_name;
	private String date_start;
	private String date_end;
	private String month_num;
	/**
	 * month_fee, insure_fee and insure_money keep their text form, such as "666666666.00", so any
	 * arithmetic on them must convert them first.
	 */
	private String month_fee;
	private String insure_fee;
	private String insure_date;
	private String insure_money;
	public Insure(JSONObject jsonObject) throws DataParseException {
		// With a null object every field stays null and no log line is written; subclasses keep
		// the same check.
		if (jsonObject!=null){
			try {
				id = get(jsonObject, "id");
				pro_type  = get(jsonObject, "pro_type");
				pro_name = get(jsonObject, "pro_name");
				date_start = get(jsonObject, "date_start");
				date_end = get(jsonObject, "date_end");
				month_num = get(jsonObject, "month_num");
				month_fee = get(jsonObject, "month_fee");
				insure_fee = get(jsonObject, "insure_fee");
				insure_date = get(jsonObject, "insure_date");
				insure_money = get(jsonObject, "insure_money");
				// Logs after all ten fields are set; when this runs from a subclass constructor,
				// the subclass's own fields are not yet assigned at this point.
				log_i(toString());
			} catch (JSONException e) {
				// Wraps any JSONException so that a failure on any key aborts construction rather
				// than handing a half-filled object to the caller.
				throw new DataParseException(e);
			}
		}
	}
	public String getInsure_money() {
		return insure_money;
	}
	public void setInsure_money(String insure_money) {
		this.insure_money = insure_money;
	}
	public String getInsure_date() {
		return insure_date;
	}
	public void setInsure_date(String insure_date) {
		this.insure_date = insure_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPro_type() {
		return pro_type;
	}
	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}
	public String getPro_name() {
		return pro_name;
	}
	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}
	public String getDate_start() {
		return date_start;
	}
	public void setDate_start(String date_start) {
		this.date_start = date_start;
	}
	public String getDate_end() {
		return date_end;
	}
	public void setDate_end(String date_end) {
		this.date_end = date_end;
	}
	public String getMonth_num() {
		return month_num;
	}
	public void setMonth_num(String month_num) {
		this.month_num = month_num;
	}
	public String getMonth_fee() {
		return month_fee;
	}
	public void setMonth_fee(String month_fee) {
		this.month_fee = month_fee;
	}
	public String getInsure_fee() {
		return insure_fee;
	}
	public void setInsure_fee(String insure_fee) {
		this.insure_fee = insure_fee;
	}
	
}
