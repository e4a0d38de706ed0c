/*
 * Parses one score change into three strings; the signed score is not parsed here, so code that
 * sums records must handle the sign itself.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One change of the user's score (score_history_list): what it was for, the score gained or
 * spent (signed, e.g. "+100" or "-1000") and when.
 */
public class ScoreRecord extends XtomObject {
	private String content;
	private String score;
	private String regdate;

	public ScoreRecord(JSONObject jsonObject) throws DataParseException {
		// No null check; any JSONException becomes DataParseException.
		try {
			content = get(jsonObject, "content");
			score = get(jsonObject, "score");
			regdate = get(jsonObject, "regdate");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getRegdate() {
		return regdate;
	}
}
