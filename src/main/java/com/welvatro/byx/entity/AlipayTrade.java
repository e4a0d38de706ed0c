/*
 * Reads the alipaysign string from the service's reply so it can be passed to the Alipay SDK; a
 * JSONException while reading becomes DataParseException.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/** A trade the service made for an Alipay payment: the signed order the payment SDK takes. */
public class AlipayTrade extends XtomObject {
	private String alipaysign;

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		try {
			// There is no null check before this read.
			alipaysign = get(jsonObject, "alipaysign");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
