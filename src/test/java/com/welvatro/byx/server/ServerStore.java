/*
 * Gives tests the customers the test server holds for a username, found through that user's id.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What the stand-in keeps for an account, for tests to look at. */
public class ServerStore {
	/** The customers of that username's account, in the order they were added. */
	public static List<JSONObject> customers(ByxServer server, String username) {
		List<JSONObject> list = server.customers.get(server.user(username).optString("id"));
		// An account with nothing stored gives a new empty list; otherwise the server's own list
		// comes back, not a copy.
		return list == null ? new ArrayList<JSONObject>() : list;
	}
}
