/*
 * Reads the fields every answer shares, once, at construction, so each result type starts from a
 * parsed header.
 */
package com.welvatro.byx;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The common part of every server answer: whether it succeeded, its message and its error code
 * (200 means the token is no longer known).
 */
public class ByxBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public ByxBaseResult(JSONObject jsonObject) throws DataParseException {
		try {
			// success is required: if it is missing or not a boolean, the whole answer fails to
			// parse, while a missing error_code becomes 0.
			success = jsonObject.getBoolean("success");
			msg = get(jsonObject, "msg");
			error_code = jsonObject.optInt("error_code", 0);
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
