/*
 * Gives a page of journal entries its own type; ByxPageArrayResult reads the page and each
 * subclass's parse reads one entry.
 */
package com.welvatro.byx;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * One page of a day's journal entries (get_journal): a page answer like any other, under the
 * type the log list casts it to.
 */
public abstract class ByxPageArrayJournalResult<T> extends ByxPageArrayResult<T> {

	public ByxPageArrayJournalResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
	}
}
