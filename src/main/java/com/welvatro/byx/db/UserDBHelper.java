/*
 * Adds one operation to ByxDBHelper, emptying the user table through the helper's own database.
 */
package com.welvatro.byx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Client for the user table that ByxDBHelper creates.
 */
public class UserDBHelper extends ByxDBHelper {

	public UserDBHelper(Context context) {
		super(context);
	}

	/** Deletes every row of the user table. */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(USER, null, null);
		// Closed right away, so each call opens its own connection.
		db.close();
	}
}
