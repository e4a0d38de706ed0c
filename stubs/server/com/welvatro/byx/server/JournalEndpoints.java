/*
 * Part of the backend server stand-in (see ByxServer): each user's work log and monthly work
 * summaries.
 *
 * A log is one visit the user recorded through the app (position_upload records it, see record):
 * when, where (position, lng, lat), for which of the user's customers, the remark and a photo.
 * get_journal lists one day's logs, journal_detail shows one, journal_edit changes its customer,
 * remark and photo, del_journal deletes it. A log is answered with its customer's name, avatar
 * and kind as they now stand in the shared store of customers.
 *
 * A summary is the user's month of work. Every month in which the user has logs has one, until
 * the user deletes it; it keeps its id, its month and the note the user adds (summary_con_add).
 * Its figures are counted when it is read: visited_num the month's visits, visit_num the distinct
 * customers visited, possible_num the prospects (main_type 1) among them; total_possible_num,
 * A_total and Z_total the user's prospects now (all, class A, class Z), cus_num the user's clients
 * (main_type 2) now; bill_num the policies of the user's customers insured in the month, bill_fee
 * (and fee) their yearly fees summed, year_bill_fee that sum for the month's year. cus_add and
 * pro_cus_add are not given.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class JournalEndpoints {
	/** The stores of each running server. */
	private static final Map<ByxServer, JournalEndpoints> STORES =
			Collections.synchronizedMap(new WeakHashMap<ByxServer, JournalEndpoints>());

	private final ByxServer server;
	/** Each user's logs by the user's id, in the order recorded. */
	private final Map<String, List<JSONObject>> logs = new LinkedHashMap<String, List<JSONObject>>();
	/** Each user's summaries by the user's id, then by month "yyyy-MM". */
	private final Map<String, Map<String, JSONObject>> summaries = new LinkedHashMap<String, Map<String, JSONObject>>();

	private JournalEndpoints(ByxServer server) {
		this.server = server;
	}

	static void register(final ByxServer server) {
		final JournalEndpoints journal = new JournalEndpoints(server);
		STORES.put(server, journal);
		server.on("get_journal", request -> {
			String userId = server.userOf(request).getString("id");
			String day = day(request.get("date"));
			List<JSONObject> mine = journal.logsOf(userId);
			JSONArray items = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				if (mine.get(i).getString("time").startsWith(day)) {
					items.put(journal.answer(userId, mine.get(i)));
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("journal_detail", request -> {
			String userId = server.userOf(request).getString("id");
			return ByxServer.ok("获取成功", journal.answer(userId, journal.logOf(userId, request.need("id"))));
		});
		// The app sends no token here: the log is found by its id, and its customer among its
		// owner's customers.
		server.on("journal_edit", request -> {
			String id = request.need("id");
			for (Map.Entry<String, List<JSONObject>> entry : journal.logs.entrySet()) {
				for (JSONObject log : entry.getValue()) {
					if (log.getString("id").equals(id)) {
						String customerId = request.get("customer_id");
						if (customerId != null && customerId.length() > 0) {
							if (journal.customer(entry.getKey(), customerId) == null) {
								throw new ByxServer.RefusedException("客户不存在");
							}
							log.put("customer_id", customerId);
						}
						if (request.get("content") != null) {
							log.put("content", request.get("content"));
						}
						if (request.files.containsKey("temp_file")) {
							log.put("pic", server.keepFile(request.fileNames.get("temp_file"),
									request.files.get("temp_file")));
						}
						return ByxServer.ok("修改成功", journal.answer(entry.getKey(), log));
					}
				}
			}
			throw new ByxServer.RefusedException("日志不存在");
		});
		server.on("del_journal", request -> {
			String userId = server.userOf(request).getString("id");
			journal.logsOf(userId).remove(journal.logOf(userId, request.need("id")));
			return ByxServer.ok("删除成功");
		});
		server.on("get_summary_list", request -> {
			String userId = server.userOf(request).getString("id");
			String date = request.get("date");
			String month = date == null || date.trim().length() == 0 ? null : month(date);
			JSONArray items = new JSONArray();
			for (JSONObject summary : journal.summariesOf(userId)) {
				if (month == null || month.equals(summary.getString("date"))) {
					items.put(journal.figures(userId, summary));
				}
			}
			return server.page("获取成功", items, request);
		});
		server.on("summary_detail", request -> {
			String userId = server.userOf(request).getString("id");
			String month = month(request.need("date"));
			for (JSONObject summary : journal.summariesOf(userId)) {
				if (month.equals(summary.getString("date"))) {
					return ByxServer.ok("获取成功", journal.figures(userId, summary));
				}
			}
			throw new ByxServer.RefusedException("该月暂无总结");
		});
		server.on("summary_con_add", request -> {
			String userId = server.userOf(request).getString("id");
			String content = request.need("content");
			journal.summaryOf(userId, request.need("summary_id")).put("content", content);
			return ByxServer.ok("添加成功");
		});
		server.on("del_summary", request -> {
			String userId = server.userOf(request).getString("id");
			journal.summaryOf(userId, request.need("id")).put("deleted", true);
			return ByxServer.ok("删除成功");
		});
	}

	/**
	 * Records a visit in the log of the token's user, now, as position_upload does with what the
	 * app sends: the customer's id ("" for none), the place's name, its longitude and latitude,
	 * the remark and the address of the uploaded photo ("" for none).
	 */
	static JSONObject record(ByxServer server, String token, String customerId,
			String position, String lng, String lat, String content, String pic) throws Exception {
		String username = token == null ? null : server.tokens.get(token);
		if (username == null) {
			throw new ByxServer.TokenException();
		}
		JournalEndpoints journal = STORES.get(server);
		synchronized (server) {
			String userId = server.users.get(username).getString("id");
			if (customerId.length() > 0 && journal.customer(userId, customerId) == null) {
				throw new ByxServer.RefusedException("客户不存在");
			}
			JSONObject log = new JSONObject();
			log.put("id", server.newId());
			log.put("customer_id", customerId);
			log.put("time", CoreEndpoints.now());
			log.put("content", content);
			log.put("isvisited", "1");
			log.put("position", position);
			log.put("address", "");
			log.put("lng", lng);
			log.put("lat", lat);
			log.put("pic", pic);
			journal.logsOf(userId).add(log);
			// The log is an entry of the members' work feed too.
			MediaEndpoints.workEntry(server, server.users.get(username), "2", position)
					.put("journal_content", content);
			return journal.answer(userId, log);
		}
	}

	/** How many visits the user's log holds in that year ("yyyy"). */
	static int visits(ByxServer server, String userId, String year) {
		int visits = 0;
		for (JSONObject log : STORES.get(server).logsOf(userId)) {
			if (log.optString("time").startsWith(year)) {
				visits++;
			}
		}
		return visits;
	}

	private List<JSONObject> logsOf(String userId) {
		List<JSONObject> list = logs.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			logs.put(userId, list);
		}
		return list;
	}

	private JSONObject logOf(String userId, String id) throws Exception {
		for (JSONObject log : logsOf(userId)) {
			if (log.getString("id").equals(id)) {
				return log;
			}
		}
		throw new ByxServer.RefusedException("日志不存在");
	}

	/** The customer of that id among the user's customers, or null. */
	private JSONObject customer(String userId, String id) {
		List<JSONObject> list = server.customers.get(userId);
		if (list != null) {
			for (JSONObject customer : list) {
				if (customer.optString("id").equals(id)) {
					return customer;
				}
			}
		}
		return null;
	}

	/** The log as the app parses it, with its customer as that now stands. */
	private JSONObject answer(String userId, JSONObject log) throws Exception {
		JSONObject answer = new JSONObject(log.toString());
		JSONObject customer = customer(userId, log.getString("customer_id"));
		for (String field : new String[] {"name", "avatar", "main_type", "sec_type"}) {
			answer.put(field, customer == null ? "" : customer.optString(field));
		}
		return answer;
	}

	/** The user's summaries not deleted, latest month first; each month with logs has one. */
	private List<JSONObject> summariesOf(String userId) throws Exception {
		Map<String, JSONObject> mine = summaries.get(userId);
		if (mine == null) {
			mine = new TreeMap<String, JSONObject>(Collections.reverseOrder());
			summaries.put(userId, mine);
		}
		for (JSONObject log : logsOf(userId)) {
			String month = log.getString("time").substring(0, 7);
			if (!mine.containsKey(month)) {
				JSONObject summary = new JSONObject();
				summary.put("id", server.newId());
				summary.put("year", month.substring(0, 4));
				summary.put("month", month.substring(5));
				summary.put("date", month);
				summary.put("content", "");
				summary.put("deleted", false);
				mine.put(month, summary);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject summary : mine.values()) {
			if (!summary.getBoolean("deleted")) {
				list.add(summary);
			}
		}
		return list;
	}

	private JSONObject summaryOf(String userId, String id) throws Exception {
		for (JSONObject summary : summariesOf(userId)) {
			if (summary.getString("id").equals(id)) {
				return summary;
			}
		}
		throw new ByxServer.RefusedException("总结不存在");
	}

	/** The summary as the app parses it, its figures counted from the logs and customers now. */
	private JSONObject figures(String userId, JSONObject summary) throws Exception {
		String month = summary.getString("date");
		int visits = 0;
		Set<String> visited = new HashSet<String>();
		for (JSONObject log : logsOf(userId)) {
			if (log.getString("time").startsWith(month)) {
				visits++;
				if (customer(userId, log.getString("customer_id")) != null) {
					visited.add(log.getString("customer_id"));
				}
			}
		}
		int visitedProspects = 0;
		for (String id : visited) {
			if ("1".equals(customer(userId, id).optString("main_type"))) {
				visitedProspects++;
			}
		}
		int prospects = 0, classA = 0, classZ = 0, clients = 0;
		List<JSONObject> customers = server.customers.get(userId);
		for (JSONObject customer : customers == null ? new ArrayList<JSONObject>() : customers) {
			if ("1".equals(customer.optString("main_type"))) {
				prospects++;
				classA += "1".equals(customer.optString("sec_type")) ? 1 : 0;
				classZ += "4".equals(customer.optString("sec_type")) ? 1 : 0;
			} else if ("2".equals(customer.optString("main_type"))) {
				clients++;
			}
		}
		JSONObject answer = new JSONObject(summary.toString());
		answer.remove("deleted");
		answer.put("visited_num", String.valueOf(visits));
		answer.put("visit_num", String.valueOf(visited.size()));
		answer.put("possible_num", String.valueOf(visitedProspects));
		answer.put("total_possible_num", String.valueOf(prospects));
		answer.put("A_total", String.valueOf(classA));
		answer.put("Z_total", String.valueOf(classZ));
		answer.put("cus_num", String.valueOf(clients));
		int bills = 0;
		BigDecimal monthFee = BigDecimal.ZERO, yearFee = BigDecimal.ZERO;
		for (JSONObject policy : PolicyEndpoints.policiesOf(server, userId)) {
			String date = policy.optString("insure_date");
			BigDecimal fee;
			try {
				fee = new BigDecimal(policy.optString("insure_fee"));
			} catch (NumberFormatException e) {
				fee = BigDecimal.ZERO;
			}
			if (date.startsWith(month)) {
				bills++;
				monthFee = monthFee.add(fee);
			}
			if (date.startsWith(month.substring(0, 5))) {
				yearFee = yearFee.add(fee);
			}
		}
		answer.put("bill_num", String.valueOf(bills));
		answer.put("bill_fee", monthFee.toPlainString());
		answer.put("fee", monthFee.toPlainString());
		answer.put("year_bill_fee", yearFee.toPlainString());
		return answer;
	}

	/** The day "yyyy-MM-dd" of the app's "yyyy-M-d", today where none is given. */
	private static String day(String date) throws ByxServer.RefusedException {
		if (date == null || date.trim().length() == 0) {
			return CoreEndpoints.now().substring(0, 10);
		}
		int[] ymd = numbers(date, 3);
		return String.format("%04d-%02d-%02d", ymd[0], ymd[1], ymd[2]);
	}

	/** The month "yyyy-MM" of the app's "yyyy-M" (or "yyyy-MM"). */
	private static String month(String date) throws ByxServer.RefusedException {
		int[] ym = numbers(date, 2);
		return String.format("%04d-%02d", ym[0], ym[1]);
	}

	private static int[] numbers(String date, int count) throws ByxServer.RefusedException {
		String[] parts = date.trim().split("-");
		int[] numbers = new int[count];
		try {
			if (parts.length != count) {
				throw new NumberFormatException();
			}
			for (int i = 0; i < count; i++) {
				numbers[i] = Integer.parseInt(parts[i]);
			}
		} catch (NumberFormatException e) {
			throw new ByxServer.RefusedException("日期格式错误");
		}
		return numbers;
	}
}
