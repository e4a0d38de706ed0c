/*
 * Part of the backend server stand-in (see ByxServer): visit plans, the positions the user uploads
 * and the customers near the user. Each user's plans and positions are kept by the user's id; the
 * customers are the shared store's. Uploading a position for a customer confirms the visit of
 * that customer's earliest plan not yet visited. A customer is near where the place it was last
 * visited (its last uploaded position), else its company's, else its home's coordinates, lie
 * within 5 km of the point asked about.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state lives in the two maps made inside register and captured by the handlers, so each
 * server gets its own plans and positions, with one synchronized list per user made by of. A
 * plan's time is stored as a "yyyy-MM-dd time" string, so sorting, filtering by day and cutting
 * out the day work by plain string order, prefix and substring only because day pads the month and
 * day to two digits. get_nearby scans the positions list backwards, so a customer's latest upload
 * decides where that customer is.
 */
class VisitEndpoints {
	/** How near, in metres, a customer must be to count as nearby. */
	private static final double NEARBY = 5000;
	private static final double EARTH_RADIUS = 6371000;
	/** The customer's fields that a plan shows. */
	private static final String[] CUSTOMER_FIELDS = {"name", "avatar", "main_type", "sec_type"};

	static void register(final ByxServer server) {
		final Map<String, List<JSONObject>> plans = new ConcurrentHashMap<String, List<JSONObject>>();
		final Map<String, List<JSONObject>> positions = new ConcurrentHashMap<String, List<JSONObject>>();

		server.on("add_plan", request -> {
			JSONObject customer = server.customerOf(request, request.need("customer_id"));
			JSONObject plan = new JSONObject();
			plan.put("id", server.newId());
			plan.put("customer_id", customer.getString("id"));
			plan.put("time", day(request.need("date")) + " " + request.need("time"));
			plan.put("address", text(request.get("address")));
			plan.put("lat", text(request.get("lat")));
			plan.put("lng", text(request.get("lng")));
			plan.put("isvisited", "0");
			plan.put("position", "");
			plan.put("content", "");
			plan.put("pic", "");
			of(plans, server, request).add(plan);
			// The plan is an entry of the members' work feed too.
			MediaEndpoints.workEntry(server, server.userOf(request), "1", plan.getString("address"))
					.put("plan_date", plan.getString("time"))
					.put("cus_type", "1".equals(customer.optString("main_type")) ? "准客户"
							: "3".equals(customer.optString("main_type")) ? "亲友" : "客户")
					.put("plan_nickname", customer.optString("name"));
			return ByxServer.ok("添加成功");
		});
		// The plans of the day asked for ("" for every day), earliest first, each with its
		// customer's name, avatar and type as they now are.
		server.on("get_plan", request -> {
			String date = request.get("date");
			String day = date == null || date.trim().length() == 0 ? null : day(date);
			JSONArray items = new JSONArray();
			for (JSONObject plan : byTime(of(plans, server, request))) {
				if (day == null || plan.getString("time").startsWith(day)) {
					JSONObject item = new JSONObject(plan.toString());
					JSONObject customer = customer(server, request, plan.getString("customer_id"));
					for (String field : CUSTOMER_FIELDS) {
						item.put(field, customer == null ? "" : customer.optString(field));
					}
					items.put(item);
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("del_plan", request -> {
			String id = request.need("id");
			List<JSONObject> mine = of(plans, server, request);
			for (JSONObject plan : mine) {
				if (plan.getString("id").equals(id)) {
					mine.remove(plan);
					return ByxServer.ok("删除成功");
				}
			}
			throw new ByxServer.RefusedException("计划不存在");
		});
		// How many visits are planned on each day (only the day asked for, where one is), by day.
		server.on("get_plan_num", request -> {
			String date = request.get("date");
			String day = date == null || date.trim().length() == 0 ? null : day(date);
			Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (JSONObject plan : of(plans, server, request)) {
				String planDay = plan.getString("time").substring(0, 10);
				if (day == null || day.equals(planDay)) {
					counts.put(planDay, counts.containsKey(planDay) ? counts.get(planDay) + 1 : 1);
				}
			}
			JSONArray infor = new JSONArray();
			for (Map.Entry<String, Integer> count : counts.entrySet()) {
				infor.put(new JSONObject().put("date", count.getKey()).put("num", String.valueOf(count.getValue())));
			}
			return ByxServer.ok("获取成功", infor);
		});
		server.on("position_upload", request -> {
			String customerId = text(request.get("customer_id"));
			if (customerId.length() > 0) {
				server.customerOf(request, customerId);
			}
			JSONObject position = new JSONObject();
			position.put("id", server.newId());
			position.put("customer_id", customerId);
			position.put("position", request.need("position"));
			position.put("lat", String.valueOf(coordinate(request.need("lat"))));
			position.put("lng", String.valueOf(coordinate(request.need("lng"))));
			position.put("content", text(request.get("content")));
			position.put("pic", request.files.containsKey("temp_file")
					? server.keepFile(request.fileNames.get("temp_file"), request.files.get("temp_file")) : "");
			position.put("time", CoreEndpoints.now());
			of(positions, server, request).add(position);
			// A visit where it happens is the day's work log too.
			JournalEndpoints.record(server, request.get("token"), customerId, position.getString("position"),
					position.getString("lng"), position.getString("lat"), position.getString("content"),
					position.getString("pic"));
			for (JSONObject plan : byTime(of(plans, server, request))) {
				if (customerId.length() > 0 && plan.getString("customer_id").equals(customerId)
						&& "0".equals(plan.getString("isvisited"))) {
					plan.put("isvisited", "1");
					for (String field : new String[] {"position", "lat", "lng", "content", "pic"}) {
						plan.put(field, position.getString(field));
					}
					break;
				}
			}
			return ByxServer.ok("上传成功");
		});
		// The customers near the point, nearest first, each with the address and coordinates
		// that place it and its distance in metres.
		server.on("get_nearby", request -> {
			double lat = coordinate(request.need("lat"));
			double lng = coordinate(request.need("lng"));
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject customer : server.customersOf(request)) {
				String[] place = place(customer, of(positions, server, request));
				if (place == null) {
					continue;
				}
				double distance = distance(lat, lng, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
				if (distance <= NEARBY) {
					JSONObject item = new JSONObject(customer.toString());
					item.put("address", place[0]);
					item.put("lat", place[1]);
					item.put("lng", place[2]);
					item.put("distance", String.valueOf(Math.round(distance)));
					near.add(item);
				}
			}
			Collections.sort(near, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(a.optLong("distance"), b.optLong("distance"));
				}
			});
			return ByxServer.ok("获取成功", new JSONArray(near));
		});
	}

	/** The list of the request's user in the store, made where there is none yet. */
	private static List<JSONObject> of(Map<String, List<JSONObject>> store, ByxServer server,
			ByxServer.Request request) throws ByxServer.TokenException {
		String userId = server.userOf(request).optString("id");
		List<JSONObject> list = store.get(userId);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<JSONObject>());
			store.put(userId, list);
		}
		return list;
	}

	private static List<JSONObject> byTime(List<JSONObject> plans) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(plans);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("time").compareTo(b.optString("time"));
			}
		});
		return sorted;
	}

	/** The user's customer of that id, or null where it is gone. */
	private static JSONObject customer(ByxServer server, ByxServer.Request request, String id)
			throws ByxServer.TokenException {
		for (JSONObject customer : server.customersOf(request)) {
			if (customer.optString("id").equals(id)) {
				return customer;
			}
		}
		return null;
	}

	/**
	 * Where the customer is: address, latitude and longitude of its last uploaded position, else of
	 * its company, else of its home; null where none has coordinates.
	 */
	private static String[] place(JSONObject customer, List<JSONObject> positions) {
		for (int i = positions.size() - 1; i >= 0; i--) {
			JSONObject position = positions.get(i);
			if (position.optString("customer_id").equals(customer.optString("id"))) {
				return new String[] {position.optString("position"), position.optString("lat"), position.optString("lng")};
			}
		}
		for (String kind : new String[] {"company", "home"}) {
			try {
				Double.parseDouble(customer.optString(kind + "_lat"));
				Double.parseDouble(customer.optString(kind + "_lng"));
				return new String[] {customer.optString(kind + "_address"), customer.optString(kind + "_lat"),
						customer.optString(kind + "_lng")};
			} catch (NumberFormatException e) {
				// no coordinates of this kind
			}
		}
		return null;
	}

	/** The date "yyyy-M-d" as "yyyy-MM-dd", refused where it is no date. */
	static String day(String date) throws ByxServer.RefusedException {
		try {
			String[] ymd = date.trim().split("-");
			return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
					Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			throw new ByxServer.RefusedException("日期格式错误");
		}
	}

	private static double coordinate(String value) throws ByxServer.RefusedException {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new ByxServer.RefusedException("位置无效");
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** The great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
