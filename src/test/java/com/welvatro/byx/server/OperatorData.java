/*
 * Lets tests reach the server's data object under a key and change it in place.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

/** What the service's operators write (the data file's content), for tests to change as they do. */
public final class OperatorData {
	private OperatorData() {
	}

	/** The data under that key of the running server. */
	public static JSONObject of(ByxServer server, String key) throws Exception {
		// Throws where the key is absent or does not hold an object.
		return server.data.getJSONObject(key);
	}
}
