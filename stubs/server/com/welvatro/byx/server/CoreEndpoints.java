/*
 * Part of the backend server stand-in (see ByxServer): system init, accounts, login and the
 * user's own data.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CoreEndpoints {
	/** The fields of a new account that the registration form gives. */
	private static final String[] REGISTRATION = {"username", "realname", "nickname", "sex",
			"district_name", "email", "province", "city", "district"};

	static void register(final ByxServer server) {
		// Points the app back at this server for every later call.
		server.on("init", request -> {
			JSONObject init = new JSONObject(server.data.getJSONObject("init").toString());
			init.put("sys_web_service", server.getRoot() + ByxServer.SERVICE.substring(1));
			init.put("sys_plugins", server.getRoot() + ByxServer.PLUGINS.substring(1));
			return ByxServer.ok("初始化成功", init);
		});
		server.on("client_login", request -> {
			JSONObject user = server.users.get(request.need("username"));
			if (user == null || !user.getString("password").equals(request.need("password"))) {
				throw new ByxServer.RefusedException("用户名或密码错误");
			}
			String token = ByxServer.newToken();
			server.tokens.put(token, user.getString("username"));
			user.put("token", token);
			user.put("lastlogintime", now());
			MainEndpoints.standing(server, user);
			return ByxServer.ok("登录成功", user);
		});
		// Creates the account and logs it in: the answer holds the new token.
		server.on("client_add", request -> {
			String username = request.need("username");
			if (server.users.containsKey(username)) {
				throw new ByxServer.RefusedException("该用户名已被注册");
			}
			MainEndpoints.checkTempToken(server, username, request.get("temp_token"));
			JSONObject user = new JSONObject();
			user.put("id", server.newId());
			for (String field : REGISTRATION) {
				user.put(field, request.get(field) == null ? "" : request.get(field));
			}
			user.put("password", request.need("password"));
			user.put("mobile", username);
			user.put("sign", request.get("selfsign") == null ? "" : request.get("selfsign"));
			user.put("isvip", "0");
			user.put("score", "0");
			user.put("total_score", "0");
			user.put("current_score", "0");
			user.put("is_sign", "0");
			user.put("is_save_district", "0");
			user.put("department", "");
			user.put("regdate", now());
			server.users.put(username, user);
			String token = ByxServer.newToken();
			server.tokens.put(token, username);
			user.put("token", token);
			return ByxServer.ok("注册成功", new JSONObject().put("token", token));
		});
		// Any account's data; the password stays on the server.
		server.on("client_get", request -> {
			server.userOf(request);
			String id = request.need("id");
			for (JSONObject user : server.users.values()) {
				if (id.equals(user.getString("id"))) {
					JSONObject copy = new JSONObject(user.toString());
					copy.remove("password");
					copy.remove("token");
					return ByxServer.ok("获取成功", copy);
				}
			}
			throw new ByxServer.RefusedException("用户不存在");
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
