/*
 * Reads one day's planned-visit count from a JSON object into two string fields.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * How many visits are planned on one day (get_plan_num).
 */
public class VisitNum extends XtomObject {
	private String date;// 日期
	private String num;// 计划数

	public VisitNum(JSONObject jsonObject) throws DataParseException {
		// A null object is accepted and leaves both fields null instead of failing; a
		// JSONException while reading is rethrown as DataParseException.
		if (jsonObject != null) {
			try {
				date = get(jsonObject, "date");
				num = get(jsonObject, "num");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getDate() {
		return date;
	}

	public String getNum() {
		return num;
	}
}
