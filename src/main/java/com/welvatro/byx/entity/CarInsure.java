/*
 * Insure's constructor reads the shared policy fields first, then this one reads seven car and
 * owner fields from the same object. Each value stays a string, so dates and numbers are parsed by
 * whoever shows them.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * A car policy: the common policy fields of Insure, then the car and its owner, read from the
 * same flat object. Every value is kept as the raw string.
 */
public class CarInsure extends Insure {
	private String owner;// 车主
	private String date_buy;// 购车日期
	private String car_brand;// 品牌
	private String car_type;// 车型
	private String car_no;// 车牌号
	private String engine_no;// 发动机号
	private String chassis_no;// 车架号

	public CarInsure(JSONObject jsonObject) throws DataParseException {
		// The super call runs first; if Insure throws DataParseException, none of the car fields
		// are read.
		super(jsonObject);
		// A null object skips the car fields and leaves them null; Insure receives the same null
		// first.
		if (jsonObject != null) {
			try {
				owner = get(jsonObject, "owner");
				// Kept unparsed, in whatever format the service sends.
				date_buy = get(jsonObject, "date_buy");
				car_brand = get(jsonObject, "car_brand");
				car_type = get(jsonObject, "car_type");
				car_no = get(jsonObject, "car_no");
				engine_no = get(jsonObject, "engine_no");
				chassis_no = get(jsonObject, "chassis_no");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getOwner() {
		return owner;
	}

	public String getDate_buy() {
		return date_buy;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public String getCar_type() {
		return car_type;
	}

	public String getCar_no() {
		return car_no;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public String getChassis_no() {
		return chassis_no;
	}
}
