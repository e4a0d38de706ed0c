/*
 * Part of the backend server stand-in (see ByxServer): the forum. Posts, drafts, replies,
 * collections and WeChat drafts are kept per user for the run; the forum's post types and the
 * articles of the other types are operator content under "forum" in byx_server_data.json. A reply
 * to someone else's post leaves a notice for its author (MessageEndpoints).
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ForumEndpoints {
	/** The main type of the forum's posts; 5 is a user's draft, the others are articles. */
	static final String FORUM = "4";
	static final String DRAFT = "5";

	private final ByxServer server;
	/** Posts, drafts and articles by id, oldest first. */
	private final Map<String, JSONObject> blogs = new LinkedHashMap<String, JSONObject>();
	/** Replies by id, oldest first. */
	private final Map<String, JSONObject> replies = new LinkedHashMap<String, JSONObject>();
	/** The ids of each user's collected posts and articles, by user id, latest last. */
	private final Map<String, List<String>> collections = new HashMap<String, List<String>>();
	/** Each user's WeChat drafts (blog_id, card_id, regdate), by user id, latest last. */
	private final Map<String, List<JSONObject>> sketches = new HashMap<String, List<JSONObject>>();

	private ForumEndpoints(ByxServer server) {
		this.server = server;
	}

	static void register(final ByxServer server) throws IOException {
		final ForumEndpoints forum = new ForumEndpoints(server);
		try {
			JSONArray articles = server.data.getJSONObject("forum").getJSONArray("articles");
			for (int i = 0; i < articles.length(); i++) {
				JSONObject article = new JSONObject(articles.getJSONObject(i).toString());
				article.put("client_id", "");
				article.put("imgurlbig", "");
				forum.keep(article);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}

		server.on("blog_type_list", request -> {
			server.userOf(request);
			return ByxServer.ok("获取成功", forum.types());
		});
		// A post needs a title, a text and one of the forum's types; a draft (main_type 5) keeps
		// whatever it is given.
		server.on("blog_add", request -> {
			JSONObject user = server.userOf(request);
			boolean draft = DRAFT.equals(request.get("main_type"));
			JSONObject blog = new JSONObject();
			blog.put("client_id", user.getString("id"));
			blog.put("main_type", draft ? DRAFT : FORUM);
			blog.put("title", draft ? value(request, "title") : request.need("title"));
			blog.put("content", draft ? value(request, "content") : request.need("content"));
			String secType = value(request, "sec_type");
			String typename = forum.typeName(secType);
			if (!draft && typename == null) {
				throw new ByxServer.RefusedException("帖子类型不存在");
			}
			blog.put("sec_type", secType);
			blog.put("typename", typename == null ? "" : typename);
			blog.put("imgurlbig", request.files.containsKey("temp_file")
					? server.keepFile(request.fileNames.get("temp_file"), request.files.get("temp_file")) : "");
			forum.keep(blog);
			return ByxServer.ok(draft ? "已存为草稿" : "发帖成功", (JSONArray) null);
		});
		server.on("blog_list", request -> {
			String keytype = value(request, "keytype");
			String mainType = value(request, "main_type");
			String secType = value(request, "sec_type");
			String token = value(request, "token");
			String userId = "1".equals(keytype) && !DRAFT.equals(mainType) && token.length() == 0
					? "" : server.userOf(request).getString("id");
			if (!"1".equals(keytype) && !"2".equals(keytype) && !"3".equals(keytype)
					&& !"5".equals(keytype)) {
				throw new ByxServer.RefusedException("未知列表类型");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			if ("3".equals(keytype)) {
				List<String> ids = forum.collectionOf(userId);
				for (int i = ids.size() - 1; i >= 0; i--) {
					JSONObject blog = forum.blogs.get(ids.get(i));
					if (blog != null && forum.isNews(blog) == (mainType.length() == 0)
							&& (mainType.length() == 0 || mainType.equals(blog.getString("main_type")))) {
						list.add(blog);
					}
				}
			} else {
				for (JSONObject blog : forum.newestFirst(forum.blogs)) {
					String type = blog.getString("main_type");
					boolean mine = userId.equals(blog.getString("client_id"));
					if ("1".equals(keytype) && type.equals(mainType) && (!DRAFT.equals(type) || mine)
							&& (secType.length() == 0 || secType.equals(blog.getString("sec_type")))
							|| "2".equals(keytype) && FORUM.equals(type) && mine
							|| "5".equals(keytype) && FORUM.equals(type) && forum.repliedBy(blog, userId)) {
						list.add(blog);
					}
				}
			}
			JSONArray items = new JSONArray();
			for (JSONObject blog : list) {
				items.put(forum.out(blog, userId));
			}
			return server.page("获取成功", items, request);
		});
		server.on("blog_get", request -> {
			String userId = server.userOf(request).getString("id");
			return ByxServer.ok("获取成功", forum.out(forum.blogOf(request.need("blog_id"), userId), userId));
		});
		// keytype 1 deletes the user's own post or draft, or a WeChat draft of theirs; 3 collects a
		// post or article, 5 takes it out of the collection.
		server.on("blog_saveoperate", request -> {
			String userId = server.userOf(request).getString("id");
			String id = request.need("blog_id");
			String keytype = request.need("keytype");
			if ("1".equals(keytype)) {
				if (forum.removeSketch(userId, id)) {
					return ByxServer.ok("删除成功", (JSONArray) null);
				}
				JSONObject blog = forum.blogOf(id, userId);
				if (!userId.equals(blog.getString("client_id"))) {
					throw new ByxServer.RefusedException("只能删除自己的帖子");
				}
				forum.blogs.remove(id);
				forum.replies.values().removeIf(reply -> id.equals(reply.optString("keyid")));
				return ByxServer.ok("删除成功", (JSONArray) null);
			} else if ("3".equals(keytype)) {
				forum.blogOf(id, userId);
				List<String> ids = forum.collectionOf(userId);
				if (!ids.contains(id)) {
					ids.add(id);
				}
				return ByxServer.ok("收藏成功", (JSONArray) null);
			} else if ("5".equals(keytype)) {
				forum.collectionOf(userId).remove(id);
				return ByxServer.ok("取消收藏成功", (JSONArray) null);
			}
			throw new ByxServer.RefusedException("未知操作");
		});
		// keytype 2: a reply to a post, which the post's author hears of as a notice.
		server.on("reply_add", request -> {
			JSONObject user = server.userOf(request);
			String userId = user.getString("id");
			if (!"2".equals(request.get("keytype"))) {
				throw new ByxServer.RefusedException("未知回复对象");
			}
			JSONObject blog = forum.blogOf(request.need("keyid"), userId);
			if (DRAFT.equals(blog.getString("main_type"))) {
				throw new ByxServer.RefusedException("帖子不存在");
			}
			JSONObject reply = new JSONObject();
			reply.put("id", server.newId());
			reply.put("keyid", blog.getString("id"));
			reply.put("keytype", "2");
			reply.put("client_id", userId);
			reply.put("parentid", request.get("parentid") == null ? "0" : request.get("parentid"));
			reply.put("replycontent", request.need("content"));
			reply.put("regdate", CoreEndpoints.now());
			forum.replies.put(reply.getString("id"), reply);
			String author = blog.getString("client_id");
			if (author.length() > 0 && !author.equals(userId)) {
				JSONObject notice = new JSONObject();
				notice.put("keytype", "2");
				notice.put("keyid", blog.getString("id"));
				notice.put("nickname", user.optString("nickname"));
				notice.put("avatar", user.optString("avatar"));
				notice.put("content", "回复了您的帖子《" + blog.getString("title") + "》："
						+ reply.getString("replycontent"));
				notice.put("sign", blog.getString("typename"));
				MessageEndpoints.of(server).add(author, notice);
			}
			return ByxServer.ok("回复成功", (JSONArray) null);
		});
		server.on("reply_list", request -> {
			String keyid = request.need("keyid");
			JSONArray items = new JSONArray();
			for (JSONObject reply : forum.newestFirst(forum.replies)) {
				if (keyid.equals(reply.getString("keyid"))) {
					JSONObject copy = new JSONObject(reply.toString());
					JSONObject author = forum.account(reply.getString("client_id"));
					copy.put("nickname", author == null ? "" : author.optString("nickname"));
					copy.put("avatar", author == null ? "" : author.optString("avatar"));
					items.put(copy);
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("reply_remove", request -> {
			String userId = server.userOf(request).getString("id");
			JSONObject reply = forum.replies.get(request.need("id"));
			if (reply == null) {
				throw new ByxServer.RefusedException("回复不存在");
			}
			if (!userId.equals(reply.getString("client_id"))) {
				throw new ByxServer.RefusedException("只能删除自己的回复");
			}
			forum.replies.remove(reply.getString("id"));
			return ByxServer.ok("删除成功", (JSONArray) null);
		});
		// type 1 empties the collected posts, 2 the collected articles.
		server.on("collect_clean", request -> {
			String userId = server.userOf(request).getString("id");
			String type = request.need("type");
			if (!"1".equals(type) && !"2".equals(type)) {
				throw new ByxServer.RefusedException("未知类型");
			}
			for (Iterator<String> it = forum.collectionOf(userId).iterator(); it.hasNext();) {
				JSONObject blog = forum.blogs.get(it.next());
				if (blog == null || forum.isNews(blog) == "2".equals(type)) {
					it.remove();
				}
			}
			return ByxServer.ok("清空成功", (JSONArray) null);
		});
		// type 2 empties the user's post drafts, 1 their WeChat drafts.
		server.on("sketch_clean", request -> {
			String userId = server.userOf(request).getString("id");
			String type = request.need("type");
			if ("2".equals(type)) {
				forum.blogs.values().removeIf(blog -> DRAFT.equals(blog.optString("main_type"))
						&& userId.equals(blog.optString("client_id")));
			} else if ("1".equals(type)) {
				forum.sketchesOf(userId).clear();
			} else {
				throw new ByxServer.RefusedException("未知类型");
			}
			return ByxServer.ok("清空成功", (JSONArray) null);
		});
		// Keeps the post with the card chosen for it; keeping it again replaces the card.
		server.on("weixin_sketch", request -> {
			String userId = server.userOf(request).getString("id");
			String id = request.need("blog_id");
			forum.blogOf(id, userId);
			forum.removeSketch(userId, id);
			JSONObject sketch = new JSONObject();
			sketch.put("blog_id", id);
			sketch.put("card_id", value(request, "card_id"));
			sketch.put("regdate", CoreEndpoints.now());
			forum.sketchesOf(userId).add(sketch);
			return ByxServer.ok("已存草稿", (JSONArray) null);
		});
		// The kept posts, latest first, each dated when it was kept.
		server.on("weixin_sketch_list", request -> {
			String userId = server.userOf(request).getString("id");
			List<JSONObject> mine = forum.sketchesOf(userId);
			JSONArray items = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject blog = forum.blogs.get(mine.get(i).getString("blog_id"));
				if (blog != null) {
					JSONObject item = forum.out(blog, userId);
					item.put("regdate", mine.get(i).getString("regdate"));
					item.put("date", mine.get(i).getString("regdate").substring(0, 10));
					items.put(item);
				}
			}
			return server.page("获取成功", items, request);
		});
	}

	/** The request's field, "" where it is missing. */
	private static String value(ByxServer.Request request, String name) {
		return request.get(name) == null ? "" : request.get(name);
	}

	private JSONArray types() throws Exception {
		return server.data.getJSONObject("forum").getJSONArray("blog_types");
	}

	/** The name of the forum's type of that id, or null where there is none. */
	private String typeName(String id) throws Exception {
		JSONArray types = types();
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("id").equals(id)) {
				return types.getJSONObject(i).getString("name");
			}
		}
		return null;
	}

	/** Gives the post an id, its dates and a page of its own, and keeps it. */
	private void keep(JSONObject blog) throws JSONException {
		String now = CoreEndpoints.now();
		blog.put("id", server.newId());
		blog.put("regdate", now);
		blog.put("date", now.substring(0, 10));
		String page = "<html><head><meta charset=\"utf-8\"><title>" + blog.getString("title")
				+ "</title></head><body><h1>" + blog.getString("title") + "</h1><p>"
				+ blog.getString("content") + "</p>"
				+ (blog.getString("imgurlbig").length() > 0 ? "<img src=\"" + blog.getString("imgurlbig") + "\">" : "")
				+ "</body></html>";
		blog.put("url", server.keepFile("blog.html", page.getBytes(StandardCharsets.UTF_8)));
		blogs.put(blog.getString("id"), blog);
	}

	/** The post of that id that the user may see (drafts only their own), refused where none. */
	private JSONObject blogOf(String id, String userId) throws ByxServer.RefusedException {
		JSONObject blog = blogs.get(id);
		if (blog == null || DRAFT.equals(blog.optString("main_type"))
				&& !userId.equals(blog.optString("client_id"))) {
			throw new ByxServer.RefusedException("帖子不存在");
		}
		return blog;
	}

	/** Articles are what is neither a forum post nor a draft. */
	private boolean isNews(JSONObject blog) {
		String type = blog.optString("main_type");
		return !FORUM.equals(type) && !DRAFT.equals(type);
	}

	private boolean repliedBy(JSONObject blog, String userId) {
		for (JSONObject reply : replies.values()) {
			if (blog.optString("id").equals(reply.optString("keyid"))
					&& userId.equals(reply.optString("client_id"))) {
				return true;
			}
		}
		return false;
	}

	/** The post as the app reads it, with its author's name, its counts and whether the user collected it. */
	private JSONObject out(JSONObject blog, String userId) throws Exception {
		JSONObject out = new JSONObject(blog.toString());
		JSONObject author = account(blog.getString("client_id"));
		if (author != null) {
			out.put("nickname", author.optString("nickname"));
			out.put("avatar", author.optString("avatar"));
		}
		int count = 0;
		List<String> partners = new ArrayList<String>();
		for (JSONObject reply : replies.values()) {
			if (blog.getString("id").equals(reply.getString("keyid"))) {
				count++;
				if (!partners.contains(reply.getString("client_id"))) {
					partners.add(reply.getString("client_id"));
				}
			}
		}
		out.put("replycount", String.valueOf(count));
		out.put("partnercount", String.valueOf(partners.size()));
		out.put("iscollect", collectionOf(userId).contains(blog.getString("id")) ? "1" : "0");
		return out;
	}

	/** The account of that id, or null. */
	private JSONObject account(String id) {
		for (JSONObject user : server.users.values()) {
			if (user.optString("id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	private List<JSONObject> newestFirst(Map<String, JSONObject> map) {
		List<JSONObject> list = new ArrayList<JSONObject>(map.values());
		java.util.Collections.reverse(list);
		return list;
	}

	private List<String> collectionOf(String userId) {
		List<String> ids = collections.get(userId);
		if (ids == null) {
			ids = new ArrayList<String>();
			collections.put(userId, ids);
		}
		return ids;
	}

	private List<JSONObject> sketchesOf(String userId) {
		List<JSONObject> list = sketches.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			sketches.put(userId, list);
		}
		return list;
	}

	/** Takes the post out of the user's WeChat drafts; true where it was there. */
	private boolean removeSketch(String userId, String blogId) {
		return sketchesOf(userId).removeIf(sketch -> blogId.equals(sketch.optString("blog_id")));
	}
}
