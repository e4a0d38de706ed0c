/*
 * Gives tests the last customer the test server stored for a username, looked up by that user's
 * id.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

import java.util.List;

/** Reads, for the policy tests, the customers the stand-in holds for an account. */
public final class HeldCustomers {
	private HeldCustomers() {
	}

	/** The account's customer added last. */
	public static JSONObject last(ByxServer server, String username) {
		List<JSONObject> list = server.customers.get(server.user(username).optString("id"));
		// An account with no list fails on size(), and an empty one fails on get().
		return list.get(list.size() - 1);
	}
}
