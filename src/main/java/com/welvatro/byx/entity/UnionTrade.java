/*
 * Reads the single tn string from the service reply; a JSONException while reading it becomes
 * DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/** A trade the service made for a UnionPay payment: its number (tn), which the payment SDK takes. */
public class UnionTrade extends XtomObject {
	private String tn;

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		try {
			// No null check precedes this read.
			tn = get(jsonObject, "tn");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getTn() {
		return tn;
	}
}
