/*
 * Gives a page of visit plans its own type; ByxPageArrayResult reads the page and the subclass
 * each plan.
 */
package com.welvatro.byx;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * One page of a user's visit plans (get_plan), read as every page of a list is.
 */
public abstract class ByxPageArrayPlanResult<T> extends ByxPageArrayResult<T> {
	public ByxPageArrayPlanResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
	}
}
