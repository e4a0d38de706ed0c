/*
 * Part of the backend server stand-in (see ByxServer): the communication tab's content and its
 * work platform.
 *
 * The ads, the types of the communication list and their modules, the magazines and the videos
 * are the operators' (data file, key "media"); their pictures are left empty, the pages they lead
 * to are served under /files/, and the video files themselves are not kept here. What each user
 * has read is kept as marks (blog_mark): the magazine entry ("1"), a module (its id, keyid "0"),
 * a magazine ("31", its id) or a video (its type, its id). Reading a magazine or a video for the
 * first time takes its score from the user's score, refused when that is short; magazine_get gives
 * a magazine's address only to a user who has bought it.
 *
 * The work platform (workspace_list) lists the members' work entries of a day, newest first:
 * plans (keytype "1"), work logs ("2") and sign-ins ("3"), each written by workEntry where the
 * service stores one; praise_switch praises an entry or takes the praise back, per user.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MediaEndpoints {
	private static final Map<ByxServer, MediaEndpoints> OF = Collections
			.synchronizedMap(new WeakHashMap<ByxServer, MediaEndpoints>());

	private final ByxServer server;
	private final JSONObject media;
	/** What each user has read, by the user's id: "type_id/keyid". */
	private final Map<String, Set<String>> marks = new HashMap<String, Set<String>>();
	/** The members' work entries, oldest first. */
	private final List<JSONObject> entries = new ArrayList<JSONObject>();

	private MediaEndpoints(ByxServer server) {
		this.server = server;
		this.media = server.data.optJSONObject("media");
	}

	static void register(final ByxServer server) {
		final MediaEndpoints m = new MediaEndpoints(server);
		OF.put(server, m);
		JSONObject pages = m.media.optJSONObject("pages");
		for (Iterator<String> names = pages.keys(); names.hasNext();) {
			String name = names.next();
			server.files.put(name, pages.optString(name).getBytes(StandardCharsets.UTF_8));
		}
		JSONArray magazines = m.media.optJSONArray("magazines");
		for (int i = 0; i < magazines.length(); i++) {
			JSONObject magazine = magazines.optJSONObject(i);
			server.files.put("magazine_" + magazine.optString("id") + ".html",
					magazine.optString("page").getBytes(StandardCharsets.UTF_8));
		}

		server.on("get_ad_list", request -> {
			JSONArray ads = new JSONArray();
			JSONArray all = m.media.getJSONArray("ads");
			for (int i = 0; i < all.length(); i++) {
				JSONObject ad = new JSONObject(all.getJSONObject(i).toString());
				ad.put("adurl", m.address(ad.getString("adurl")));
				ads.put(ad);
			}
			return ByxServer.ok("获取成功", ads);
		});
		// A type counts as read once the user has opened one of its modules.
		server.on("media_type_list", request -> {
			Set<String> read = m.marksOf(request);
			JSONArray types = new JSONArray(m.media.getJSONArray("types").toString());
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				JSONArray secTypes = type.getJSONArray("types");
				String isRead = "0";
				for (int j = 0; j < secTypes.length(); j++) {
					if (read.contains(secTypes.getJSONObject(j).getString("id") + "/0")) {
						isRead = "1";
					}
				}
				type.put("is_read", isRead);
			}
			return ByxServer.ok("获取成功", types);
		});
		server.on("magazine_list", request -> {
			Set<String> read = m.marksOf(request);
			JSONArray items = new JSONArray();
			JSONArray all = m.media.getJSONArray("magazines");
			for (int i = 0; i < all.length(); i++) {
				JSONObject magazine = new JSONObject(all.getJSONObject(i).toString());
				magazine.remove("page");
				magazine.put("is_read", read.contains("31/" + magazine.getString("id")) ? "1" : "0");
				items.put(magazine);
			}
			return server.page("获取成功", items, request);
		});
		server.on("magazine_get", request -> {
			JSONObject user = server.userOf(request);
			JSONObject magazine = m.magazine(request.need("id"));
			if (!m.marksOf(user).contains("31/" + magazine.getString("id"))) {
				throw new ByxServer.RefusedException("您还没有购买本期杂志");
			}
			return ByxServer.ok("获取成功", new JSONObject().put("url",
					m.address("files/magazine_" + magazine.getString("id") + ".html")));
		});
		server.on("video_list", request -> {
			String typeId = request.need("type_id");
			Set<String> read = m.marksOf(request);
			JSONArray items = new JSONArray();
			JSONArray all = m.media.getJSONArray("videos");
			for (int i = 0; i < all.length(); i++) {
				JSONObject video = new JSONObject(all.getJSONObject(i).toString());
				if (typeId.equals(video.getString("type_id"))) {
					video.put("url", m.address(video.getString("url")));
					video.put("is_read", read.contains(typeId + "/" + video.getString("id")) ? "1" : "0");
					items.put(video);
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("blog_mark", request -> {
			if (request.get("token") == null) {
				throw new ByxServer.RefusedException("请先登录");
			}
			JSONObject user = server.userOf(request);
			String typeId = request.need("type_id");
			String keyid = request.need("keyid");
			Set<String> read = m.marksOf(user);
			String mark = typeId + "/" + keyid;
			if ("1".equals(typeId)) {
				user.put("is_read", "1");
			} else if ("31".equals(typeId)) {
				JSONObject magazine = m.magazine(keyid);
				if (!read.contains(mark)) {
					m.pay(user, magazine.getString("score"), "阅读杂志" + magazine.getString("phase"));
				}
			} else {
				JSONObject secType = m.secType(typeId);
				if (!"0".equals(keyid)) {
					if (!"32".equals(secType.getString("parent_id"))) {
						throw new ByxServer.RefusedException("内容不存在");
					}
					JSONObject video = m.video(typeId, keyid);
					if (!read.contains(mark)) {
						m.pay(user, video.getString("score"), "播放视频" + video.getString("title"));
					}
				}
			}
			read.add(mark);
			return ByxServer.ok("标记成功", (JSONArray) null);
		});
		server.on("workspace_list", request -> {
			String user = request.get("token") == null ? "" : server.userOf(request).getString("id");
			String day = m.day(request.need("date"));
			JSONArray items = new JSONArray();
			for (int i = m.entries.size() - 1; i >= 0; i--) {
				JSONObject entry = m.entries.get(i);
				if (day.equals(entry.getString("show_date"))) {
					JSONObject copy = new JSONObject(entry.toString());
					JSONArray praises = entry.getJSONArray("praise_list");
					copy.put("praise_num", String.valueOf(praises.length()));
					copy.put("is_praise", indexOf(praises, user) >= 0 ? "1" : "0");
					items.put(copy);
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("praise_switch", request -> {
			JSONObject user = server.userOf(request);
			JSONObject entry = m.entry(request.need("keytype"), request.need("keyid"));
			JSONArray praises = entry.getJSONArray("praise_list");
			int at = indexOf(praises, user.getString("id"));
			if (at >= 0) {
				praises.remove(at);
				return ByxServer.ok("已取消", (JSONArray) null);
			}
			JSONArray list = new JSONArray();
			list.put(new JSONObject().put("id", user.getString("id")).put("praise_nickname",
					user.optString("nickname")));
			for (int i = 0; i < praises.length(); i++) {
				list.put(praises.get(i));
			}
			entry.put("praise_list", list);
			return ByxServer.ok("已赞", (JSONArray) null);
		});
	}

	/**
	 * Writes a work entry of the user, now, at that address, and gives it back for the fields of
	 * its kind: a plan ("1") adds plan_date, cus_type and plan_nickname, a work log ("2")
	 * journal_content (its journal_ranking, the user's how-manieth log of the day, is counted
	 * here), a sign-in ("3") nothing.
	 */
	public static JSONObject workEntry(ByxServer server, JSONObject user, String keytype,
			String address) throws Exception {
		synchronized (server) {
			MediaEndpoints m = OF.get(server);
			Date now = new Date();
			JSONObject entry = new JSONObject();
			entry.put("id", server.newId());
			entry.put("user_id", user.getString("id"));
			entry.put("nickname", user.optString("nickname"));
			entry.put("avatar", user.optString("avatar"));
			entry.put("keytype", keytype);
			entry.put("show_date", new SimpleDateFormat("yyyy-MM-dd").format(now));
			entry.put("show_time", new SimpleDateFormat("HH:mm").format(now));
			entry.put("regdate", CoreEndpoints.now());
			entry.put("address", address);
			entry.put("praise_list", new JSONArray());
			if ("2".equals(keytype)) {
				int ranking = 1;
				for (JSONObject other : m.entries) {
					if ("2".equals(other.getString("keytype"))
							&& other.getString("user_id").equals(user.getString("id"))
							&& other.getString("show_date").equals(entry.getString("show_date"))) {
						ranking++;
					}
				}
				entry.put("journal_ranking", String.valueOf(ranking));
			}
			m.entries.add(entry);
			return entry;
		}
	}

	/** The stand-in's own address for a path under it; an empty one stays empty. */
	private String address(String path) {
		return path.length() == 0 ? "" : server.getRoot() + path;
	}

	/** The marks of the request's user; none where no user is logged in. */
	private Set<String> marksOf(ByxServer.Request request) throws Exception {
		return request.get("token") == null ? new HashSet<String>() : marksOf(server.userOf(request));
	}

	private Set<String> marksOf(JSONObject user) throws Exception {
		Set<String> set = marks.get(user.getString("id"));
		if (set == null) {
			set = new HashSet<String>();
			marks.put(user.getString("id"), set);
		}
		return set;
	}

	/** Takes the price from the user's score, refused where it is short. */
	private void pay(JSONObject user, String price, String content) throws Exception {
		VipEndpoints.spend(server, user, Long.parseLong(price), content);
	}

	private JSONObject magazine(String id) throws Exception {
		return find(media.getJSONArray("magazines"), id, null, "杂志不存在");
	}

	private JSONObject video(String typeId, String id) throws Exception {
		return find(media.getJSONArray("videos"), id, typeId, "视频不存在");
	}

	private JSONObject secType(String id) throws Exception {
		JSONArray types = media.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONArray secTypes = types.getJSONObject(i).getJSONArray("types");
			for (int j = 0; j < secTypes.length(); j++) {
				if (secTypes.getJSONObject(j).getString("id").equals(id)) {
					return secTypes.getJSONObject(j);
				}
			}
		}
		throw new ByxServer.RefusedException("类型不存在");
	}

	private static JSONObject find(JSONArray items, String id, String typeId, String missing)
			throws Exception {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getString("id").equals(id)
					&& (typeId == null || typeId.equals(item.getString("type_id")))) {
				return item;
			}
		}
		throw new ByxServer.RefusedException(missing);
	}

	private JSONObject entry(String keytype, String id) throws Exception {
		for (JSONObject entry : entries) {
			if (entry.getString("keytype").equals(keytype) && entry.getString("id").equals(id)) {
				return entry;
			}
		}
		throw new ByxServer.RefusedException("内容不存在");
	}

	/** The day the app sends ("2016-3-7") as the entries keep it ("2016-03-07"). */
	private String day(String date) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		format.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(format.parse(date));
		} catch (ParseException e) {
			throw new ByxServer.RefusedException("日期格式错误");
		}
	}

	private static int indexOf(JSONArray praises, String userId) throws Exception {
		for (int i = 0; i < praises.length(); i++) {
			if (praises.getJSONObject(i).getString("id").equals(userId)) {
				return i;
			}
		}
		return -1;
	}
}
