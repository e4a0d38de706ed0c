/*
 * Reads the last customer the test server stored for a username, through that user's id.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

import java.util.List;

/** The tests' look at the customers the stand-in keeps for an account (its store is package-private). */
public class StoredCustomers {
	/** The account's customer added last. */
	public static JSONObject last(ByxServer server, String username) {
		List<JSONObject> list = server.customers.get(server.user(username).optString("id"));
		// Fails with no stored list, on size(), and with an empty list, on get().
		return list.get(list.size() - 1);
	}
}
