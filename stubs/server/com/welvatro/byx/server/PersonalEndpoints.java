/*
 * Part of the backend server stand-in (see ByxServer): the user's own profile (client_save, the
 * avatar through file_upload or with client_save), the companies to choose from (company_choose,
 * from the data file's "personal" key), the user's ID cards (card_list) and the page that shares
 * a blog with one of them (blog_show).
 *
 * client_save stores each profile field that comes with a value; an empty field keeps what is
 * stored, as the profile screen sends its company only where one was chosen. The ID cards are
 * the user's profile printed in each of the three card designs ("0", "1", "2"), so they always
 * show what the profile holds now.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class PersonalEndpoints {
	/** The profile fields that client_save takes. */
	private static final String[] PROFILE = {"nickname", "realname", "mobile", "sex", "sign",
			"birthday", "company", "company_id", "introduce"};
	/** The card designs; the app has one row layout for each. */
	private static final String[] CARD_TYPES = {"0", "1", "2"};
	/** file_upload's keytype for the user's own avatar. */
	private static final String KEYTYPE_AVATAR = "1";

	static void register(final ByxServer server) {
		server.on("client_save", request -> {
			JSONObject user = server.userOf(request);
			for (String field : PROFILE) {
				String value = request.get(field);
				if (value != null && value.trim().length() > 0) {
					user.put(field, value);
				}
			}
			if (request.files.containsKey("temp_file")) {
				setAvatar(user, keep(server, request));
			}
			return ByxServer.ok("保存成功");
		});
		// Keeps the file (temp_file) and answers its address; keytype 1 makes it the avatar.
		server.on("file_upload", request -> {
			JSONObject user = server.userOf(request);
			if (!request.files.containsKey("temp_file")) {
				throw new ByxServer.RefusedException("缺少参数temp_file");
			}
			String url = keep(server, request);
			if (KEYTYPE_AVATAR.equals(request.get("keytype"))) {
				setAvatar(user, url);
			}
			return ByxServer.ok("上传成功", new JSONObject().put("url", url));
		});
		server.on("company_choose", request -> {
			server.userOf(request);
			String parent = request.get("parent_id") == null ? "" : request.get("parent_id").trim();
			JSONArray all = server.data.getJSONObject("personal").getJSONArray("companies");
			JSONArray children = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (parent.equals(all.getJSONObject(i).getString("parent_id"))) {
					children.put(all.getJSONObject(i));
				}
			}
			return ByxServer.ok("获取成功", children);
		});
		server.on("card_list", request -> ByxServer.ok("获取成功", cards(server.userOf(request))));
		// Makes the page that shows the blog with the chosen card, kept among the files.
		server.on("blog_show", request -> {
			JSONObject user = server.userOf(request);
			String blogId = request.need("blog_id");
			JSONArray cards = cards(user);
			JSONObject card = null;
			for (int i = 0; i < cards.length(); i++) {
				JSONObject c = cards.getJSONObject(i);
				if (c.getString("id").equals(request.get("card_id"))
						&& c.getString("type").equals(request.get("type"))) {
					card = c;
				}
			}
			if (card == null) {
				throw new ByxServer.RefusedException("名片不存在");
			}
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
					+ "<div class=\"blog\" data-blog=\"" + escape(blogId) + "\"></div>"
					+ "<div class=\"card type" + card.getString("type") + "\">"
					+ "<img src=\"" + escape(card.getString("avatar")) + "\">"
					+ "<p>" + escape(card.getString("name")) + "</p>"
					+ "<p>" + escape(card.getString("mobile")) + "</p>"
					+ "<p>" + escape(card.getString("company")) + "</p>"
					+ "<p>" + escape(card.getString("content")) + "</p></div></body></html>";
			String url = server.keepFile("blog" + blogId + "_card" + card.getString("type") + ".html",
					page.getBytes(StandardCharsets.UTF_8));
			return ByxServer.ok("获取成功", new JSONObject().put("id", blogId).put("url", url));
		});
	}

	private static String keep(ByxServer server, ByxServer.Request request) {
		return server.keepFile(request.fileNames.get("temp_file"), request.files.get("temp_file"));
	}

	private static void setAvatar(JSONObject user, String url) throws Exception {
		user.put("avatar", url);
		user.put("avatarbig", url);
	}

	/** The user's profile in each card design. */
	private static JSONArray cards(JSONObject user) throws Exception {
		JSONArray cards = new JSONArray();
		for (int i = 0; i < CARD_TYPES.length; i++) {
			JSONObject card = new JSONObject();
			card.put("id", String.valueOf(i + 1));
			card.put("type", CARD_TYPES[i]);
			card.put("name", user.optString("realname"));
			card.put("mobile", user.optString("mobile"));
			card.put("avatar", user.optString("avatar"));
			card.put("company", user.optString("company").replace(',', ' '));
			card.put("content", user.optString("introduce"));
			cards.put(card);
		}
		return cards;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
