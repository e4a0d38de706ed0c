/*
 * Part of the backend server stand-in (see ByxServer): the start, registration and the main tabs.
 *
 * Registration: client_verify takes a mobile number (11 digits from 1) not yet registered and
 * hands out a temp_token for it; client_add takes that number's account only with that token
 * (an empty token is taken as none given). The cities (get_city_list_all, by index letter),
 * the hot cities and each city's districts (get_area_list, the whole city "0" first) come from
 * the data file's "main" key. district_save keeps where the user was first located,
 * device_save the device's push id and channel. sign records the day's sign-in once a day, as
 * an entry of the members' work feed too. ranking_list ranks the users by total score, highest
 * first (the earlier registered first among equals). shared_set shares the user's customers;
 * xls_download writes them into an .xls file in the columns xls_upload reads.
 *
 * client_login answers the user with the standing of that moment (see standing): is_sign
 * whether the user signed in today, visited_num the visits of the year in the user's log,
 * ranking the share of the other users whose total score is lower.
 */
package com.welvatro.byx.server;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class MainEndpoints {
	/** The temp tokens client_verify handed out, by username, of each running server. */
	private static final Map<ByxServer, Map<String, String>> TEMP_TOKENS =
			Collections.synchronizedMap(new WeakHashMap<ByxServer, Map<String, String>>());
	/** The columns of the .xls file, headed as xls_upload reads them, and the fields they hold. */
	private static final String[][] COLUMNS = {{"姓名", "name"}, {"手机", "mobile"},
			{"性别", "sex"}, {"生日", "birthday"}, {"单位", "company"},
			{"单位地址", "company_address"}, {"单位电话", "company_phone"}, {"年收入", "salary"},
			{"家庭住址", "home_address"}, {"家庭电话", "home_phone"}, {"爱好", "hobby"},
			{"客户类型", "type"}};
	/** The prospects' classes by sec_type. */
	private static final String[] CLASSES = {"", "A", "B", "C", "Z"};

	static void register(final ByxServer server) {
		final Map<String, String> tempTokens = Collections.synchronizedMap(new HashMap<String, String>());
		TEMP_TOKENS.put(server, tempTokens);
		server.on("client_verify", request -> {
			String username = request.need("username").trim();
			if (!username.matches("1\\d{10}")) {
				throw new ByxServer.RefusedException("请输入正确的手机号码");
			}
			if (server.users.containsKey(username)) {
				throw new ByxServer.RefusedException("该用户名已被注册");
			}
			String token = ByxServer.newToken();
			tempTokens.put(username, token);
			return ByxServer.ok("验证成功", new JSONObject().put("temp_token", token));
		});
		server.on("get_city_list_all", request -> {
			List<JSONObject> cities = list(main(server).getJSONArray("cities"));
			Collections.sort(cities, (a, b) -> a.optString("pinyin").compareTo(b.optString("pinyin")));
			return ByxServer.ok("获取成功", new JSONArray(cities));
		});
		server.on("get_city_list_hot", request -> {
			JSONArray hot = main(server).getJSONArray("hot_cities");
			JSONArray cities = new JSONArray();
			for (int i = 0; i < hot.length(); i++) {
				cities.put(city(server, "id", hot.getString(i)));
			}
			return ByxServer.ok("获取成功", cities);
		});
		server.on("get_area_list", request -> {
			JSONArray districts = new JSONArray();
			districts.put(new JSONObject().put("id", "0").put("name", "全城"));
			JSONObject city = city(server, "name", request.get("city"));
			JSONArray areas = main(server).getJSONArray("areas");
			for (int i = 0; city != null && i < areas.length(); i++) {
				if (areas.getJSONObject(i).getString("parentid").equals(city.getString("id"))) {
					districts.put(areas.getJSONObject(i));
				}
			}
			return ByxServer.ok("获取成功", districts);
		});
		server.on("district_save", request -> {
			JSONObject user = server.userOf(request);
			user.put("province", text(request.get("province")));
			user.put("city", text(request.get("city")));
			user.put("district", text(request.get("district")));
			user.put("is_save_district", "1");
			return ByxServer.ok("保存成功");
		});
		server.on("device_save", request -> {
			JSONObject user = server.userOf(request);
			user.put("deviceid", request.need("deviceid"));
			user.put("devicetype", text(request.get("devicetype")));
			user.put("chanelid", text(request.get("chanelid")));
			return ByxServer.ok("保存成功");
		});
		server.on("sign", request -> {
			JSONObject user = server.userOf(request);
			String today = CoreEndpoints.now().substring(0, 10);
			if (today.equals(user.optString("sign_date"))) {
				throw new ByxServer.RefusedException("您今天已签到");
			}
			user.put("sign_date", today);
			user.put("is_sign", "1");
			MediaEndpoints.workEntry(server, user, "3", text(request.get("address")))
					.put("lng", text(request.get("lng"))).put("lat", text(request.get("lat")));
			return ByxServer.ok("签到成功");
		});
		server.on("ranking_list", request -> {
			server.userOf(request);
			List<JSONObject> users = ranked(server);
			String year = CoreEndpoints.now().substring(0, 4);
			JSONArray rows = new JSONArray();
			for (int i = 0; i < users.size(); i++) {
				JSONObject user = users.get(i);
				JSONObject row = new JSONObject();
				row.put("id", user.getString("id"));
				row.put("ranking", i + 1);
				row.put("city", user.optString("city"));
				row.put("nickname", user.optString("nickname"));
				row.put("total_score", user.optString("total_score"));
				row.put("visited_num", String.valueOf(
						JournalEndpoints.visits(server, user.getString("id"), year)));
				rows.put(row);
			}
			return server.page("获取成功", rows, request);
		});
		server.on("shared_set", request -> {
			JSONObject user = server.userOf(request);
			int count = server.customersOf(request).size();
			user.put("is_shared", "1");
			return ByxServer.ok("同步成功，已共享" + count + "位客户");
		});
		server.on("xls_download", request -> {
			JSONObject user = server.userOf(request);
			byte[] file;
			try (HSSFWorkbook workbook = new HSSFWorkbook()) {
				Sheet sheet = workbook.createSheet("客户");
				Row header = sheet.createRow(0);
				for (int c = 0; c < COLUMNS.length; c++) {
					header.createCell(c).setCellValue(COLUMNS[c][0]);
				}
				List<JSONObject> mine = server.customersOf(request);
				for (int r = 0; r < mine.size(); r++) {
					JSONObject customer = mine.get(r);
					Row row = sheet.createRow(r + 1);
					for (int c = 0; c < COLUMNS.length; c++) {
						row.createCell(c).setCellValue(cell(customer, COLUMNS[c][1]));
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				workbook.write(out);
				file = out.toByteArray();
			}
			String url = server.keepFile("customers_" + user.getString("id") + ".xls", file);
			return ByxServer.ok("导出成功", new JSONObject().put("url", url));
		});
	}

	/**
	 * Refuses a registration whose temp token is not the one client_verify handed out for that
	 * username; an empty one is taken as none given.
	 */
	static void checkTempToken(ByxServer server, String username, String tempToken)
			throws ByxServer.RefusedException {
		if (tempToken != null && tempToken.length() > 0
				&& !tempToken.equals(TEMP_TOKENS.get(server).get(username))) {
			throw new ByxServer.RefusedException("验证已失效，请重新注册");
		}
	}

	/** Puts the user's standing of this moment into the user as client_login answers it. */
	static void standing(ByxServer server, JSONObject user) throws Exception {
		String now = CoreEndpoints.now();
		user.put("is_sign", now.substring(0, 10).equals(user.optString("sign_date")) ? "1" : "0");
		user.put("visited_num", String.valueOf(
				JournalEndpoints.visits(server, user.getString("id"), now.substring(0, 4))));
		long score = Long.parseLong(user.getString("total_score"));
		int others = 0, lower = 0;
		for (JSONObject other : server.users.values()) {
			if (other != user) {
				others++;
				lower += Long.parseLong(other.getString("total_score")) < score ? 1 : 0;
			}
		}
		user.put("ranking", (others == 0 ? 0 : lower * 100 / others) + "%");
	}

	/** The users, highest total score first, the earlier registered first among equals. */
	private static List<JSONObject> ranked(ByxServer server) {
		List<JSONObject> users = new ArrayList<JSONObject>(server.users.values());
		Collections.sort(users, (a, b) -> {
			int byScore = Long.compare(Long.parseLong(b.optString("total_score")),
					Long.parseLong(a.optString("total_score")));
			return byScore != 0 ? byScore
					: Integer.compare(Integer.parseInt(a.optString("id")), Integer.parseInt(b.optString("id")));
		});
		return users;
	}

	/** A customer's field as the .xls file shows it: the sex and the type in words. */
	private static String cell(JSONObject customer, String field) {
		if ("sex".equals(field)) {
			return "0".equals(customer.optString("sex")) ? "女" : "男";
		}
		if ("type".equals(field)) {
			switch (customer.optString("main_type")) {
			case "1":
				int sec = Integer.parseInt(customer.optString("sec_type", "0"));
				return CLASSES[sec] + "类准客户";
			case "3":
				return "亲友";
			default:
				return "客户";
			}
		}
		return customer.optString(field);
	}

	private static JSONObject main(ByxServer server) throws Exception {
		return server.data.getJSONObject("main");
	}

	/** The city whose field has that value, or null. */
	private static JSONObject city(ByxServer server, String field, String value) throws Exception {
		JSONArray cities = main(server).getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			if (cities.getJSONObject(i).getString(field).equals(value)) {
				return cities.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
