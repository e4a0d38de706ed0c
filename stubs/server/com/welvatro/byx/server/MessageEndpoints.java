/*
 * Part of the backend server stand-in (see ByxServer): the user's notices. The other parts write
 * a notice where a user's action concerns another user (ForumEndpoints: a reply to their post);
 * the user lists them, marks them read and deletes them. The operators' system notices (data file,
 * key "message", keytype "1") are among each user's notices from the start, unread, before the
 * others.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class MessageEndpoints {
	/** The notices of each running server. */
	private static final Map<ByxServer, MessageEndpoints> OF =
			Collections.synchronizedMap(new WeakHashMap<ByxServer, MessageEndpoints>());

	private final ByxServer server;
	/** Each user's notices, by user id, latest last. */
	private final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();

	private MessageEndpoints(ByxServer server) {
		this.server = server;
	}

	/** The notices of that server. */
	static MessageEndpoints of(ByxServer server) {
		synchronized (OF) {
			MessageEndpoints messages = OF.get(server);
			if (messages == null) {
				messages = new MessageEndpoints(server);
				OF.put(server, messages);
			}
			return messages;
		}
	}

	/** Leaves the notice, unread, for the user of that id. */
	void add(String userId, JSONObject notice) throws JSONException {
		notice.put("id", server.newId());
		notice.put("regdate", CoreEndpoints.now());
		notice.put("looktype", "1");
		noticesOf(userId).add(notice);
	}

	static void register(final ByxServer server) {
		final MessageEndpoints messages = of(server);
		server.on("notice_list", request -> {
			List<JSONObject> mine = messages.noticesOf(server.userOf(request).getString("id"));
			JSONArray items = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				items.put(mine.get(i));
			}
			return server.page("获取成功", items, request);
		});
		// operatetype 1 marks one notice read, 2 all of them, 3 deletes one, 4 all of them, 5
		// agrees to the friend request a notice brings.
		server.on("notice_saveoperate", request -> {
			List<JSONObject> mine = messages.noticesOf(server.userOf(request).getString("id"));
			String operatetype = request.need("operatetype");
			if ("2".equals(operatetype)) {
				for (JSONObject notice : mine) {
					notice.put("looktype", "2");
				}
			} else if ("4".equals(operatetype)) {
				mine.clear();
			} else if ("1".equals(operatetype) || "3".equals(operatetype) || "5".equals(operatetype)) {
				JSONObject notice = null;
				for (JSONObject one : mine) {
					if (one.getString("id").equals(request.get("id"))) {
						notice = one;
					}
				}
				if (notice == null) {
					throw new ByxServer.RefusedException("通知不存在");
				}
				if ("1".equals(operatetype)) {
					notice.put("looktype", "2");
				} else if ("3".equals(operatetype)) {
					mine.remove(notice);
				} else if ("5".equals(notice.getString("keytype"))) {
					notice.put("looktype", "3");
				} else {
					throw new ByxServer.RefusedException("该通知不是好友请求");
				}
			} else {
				throw new ByxServer.RefusedException("未知操作");
			}
			return ByxServer.ok("操作成功", (JSONArray) null);
		});
	}

	private List<JSONObject> noticesOf(String userId) throws JSONException {
		List<JSONObject> list = notices.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			notices.put(userId, list);
			JSONArray system = server.data.getJSONObject("message").getJSONArray("notices");
			for (int i = 0; i < system.length(); i++) {
				JSONObject notice = new JSONObject(system.getJSONObject(i).toString());
				notice.put("id", server.newId());
				notice.put("looktype", "1");
				list.add(notice);
			}
		}
		return list;
	}
}
