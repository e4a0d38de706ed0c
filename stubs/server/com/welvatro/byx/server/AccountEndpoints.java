/*
 * Part of the backend server stand-in (see ByxServer): changing the password, logging out,
 * feedback, and the about page and user guide that the operators write
 * (byx_server_data.json, key "account").
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AccountEndpoints {
	/** The feedback each running server has been given. */
	private static final Map<ByxServer, List<JSONObject>> ADVICES = Collections
			.synchronizedMap(new WeakHashMap<ByxServer, List<JSONObject>>());

	static void register(final ByxServer server) {
		final List<JSONObject> advices = new ArrayList<JSONObject>();
		ADVICES.put(server, advices);
		// keytype "1", the login password, is the one the app changes.
		server.on("password_save", request -> {
			JSONObject user = server.userOf(request);
			if (!user.getString("password").equals(request.get("old_password"))) {
				throw new ByxServer.RefusedException("原密码错误");
			}
			user.put("password", request.need("new_password"));
			return ByxServer.ok("密码修改成功");
		});
		server.on("client_loginout", request -> {
			server.userOf(request);
			server.tokens.remove(request.get("token"));
			return ByxServer.ok("退出成功");
		});
		server.on("advice_add", request -> {
			JSONObject user = server.userOf(request);
			JSONObject advice = new JSONObject();
			advice.put("id", server.newId());
			advice.put("client_id", user.getString("id"));
			advice.put("content", request.need("content"));
			advice.put("regdate", CoreEndpoints.now());
			advices.add(advice);
			return ByxServer.ok("提交成功，感谢您的反馈");
		});
		// The about page lies under the web service's root, beside the agreement page.
		server.on("about_us", request -> ByxServer.ok("获取成功", new JSONObject().put("url",
				server.getRoot() + ByxServer.SERVICE.substring(1) + account(server).getString("about_us"))));
		server.on("introduce", request -> {
			JSONArray all = account(server).getJSONArray("introduce");
			String id = request.get("id");
			if (id == null || id.length() == 0) {
				return ByxServer.ok("获取成功", all);
			}
			for (int i = 0; i < all.length(); i++) {
				if (id.equals(all.getJSONObject(i).getString("id"))) {
					return ByxServer.ok("获取成功", all.getJSONObject(i));
				}
			}
			throw new ByxServer.RefusedException("该说明不存在");
		});
	}

	private static JSONObject account(ByxServer server) throws JSONException {
		return server.data.getJSONObject("account");
	}

	/** The feedback the server has been given, oldest first, as its operators read it. */
	public static List<JSONObject> advices(ByxServer server) {
		return ADVICES.get(server);
	}

	/**
	 * Publishes a release of the app, as the operators do: init then names its version, the
	 * package's address and its size in MB.
	 */
	public static void publishRelease(ByxServer server, String version, String url,
			String size) throws JSONException {
		JSONObject init = server.data.getJSONObject("init");
		init.put("sys_android_last_version", version);
		init.put("android_update_url", url);
		init.put("file_size", size);
	}
}
