/*
 * Part of the backend server stand-in (see ByxServer): a customer's detail and base data, the
 * customer's life and car policies, the settlement records of a car policy and the notes on a
 * customer. Policies and notes hang off the user's stored customers (ByxServer.customers); the
 * notes are also kept joined in the customer's "content" as "date@@text" parts linked by "^^".
 * The policies are the insurers' records (data file, key "policy"), each naming the insured's
 * mobile number: a customer of that number has the user's own copy of each, which the user opens
 * and saves; no policy is made otherwise.
 * Dates the app sends as "yyyy-M-d" are kept as "yyyy-MM-dd", "0000-00-00" where none is given.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Handlers are bound to the server by register, which also files the instance in OF so that the
 * static policiesOf can reach the same stores. Every handler finds its user from the request, and
 * each store keeps one list per user id, which list makes on first use. Reads of policies go
 * through mine, which on each call copies any insurer record not yet copied for a matching
 * customer, so a customer added later gets its policies at the next read. Every change to a note
 * ends with join, which keeps the customer's content in step with the note list.
 */
class PolicyEndpoints {
	private static final String LIFE = "寿险";
	private static final String CAR = "车险";
	/** The stores of each running server. */
	private static final Map<ByxServer, PolicyEndpoints> OF =
			Collections.synchronizedMap(new WeakHashMap<ByxServer, PolicyEndpoints>());
	/** The customer fields base_data_save takes as they come. */
	private static final String[] CUSTOMER_FIELDS = {"main_type", "sec_type", "name", "mobile",
			"sex", "birthday", "company", "company_address", "company_lng", "company_lat",
			"company_phone", "salary", "home_address", "home_lng", "home_lat", "home_phone",
			"hobby"};
	private static final String[] LIFE_FIELDS = {"month_num", "insure_fee", "insure_money",
			"in_id", "in_name", "in_sex", "in_age", "in_mobile", "in_company",
			"in_company_address", "in_hobby", "in_content", "in_relation", "be_id", "be_name",
			"be_sex", "be_age", "be_mobile", "be_company", "be_company_address", "be_hobby",
			"be_content", "be_relation"};
	private static final String[] CAR_FIELDS = {"owner", "insure_fee", "insure_money",
			"car_brand", "car_type", "car_no", "engine_no", "chassis_no"};

	private final ByxServer server;
	/** Each user's policies, life and car, by the user's id. */
	private final Map<String, List<JSONObject>> policies = new HashMap<String, List<JSONObject>>();
	/** Each user's settlement records, by the user's id. */
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	/** Each user's notes on customers, by the user's id. */
	private final Map<String, List<JSONObject>> notes = new HashMap<String, List<JSONObject>>();

	private PolicyEndpoints(ByxServer server) {
		this.server = server;
	}

	static void register(final ByxServer server) {
		PolicyEndpoints p = new PolicyEndpoints(server);
		OF.put(server, p);
		server.on("get_detail", request -> ByxServer.ok("获取成功",
				server.customerOf(request, request.need("id"))));
		server.on("base_data_save", p::baseDataSave);
		server.on("get_list_life_insure", request -> p.policiesOf(request, LIFE));
		server.on("get_list_car_insure", request -> p.policiesOf(request, CAR));
		server.on("get_life_insure", request -> ByxServer.ok("获取成功",
				p.policy(request, request.need("id"), LIFE)));
		server.on("get_car_insure", request -> ByxServer.ok("获取成功",
				p.policy(request, request.need("id"), CAR)));
		server.on("life_insure_save", p::lifeInsureSave);
		server.on("car_insure_save", p::carInsureSave);
		server.on("get_record", p::getRecord);
		server.on("record_operate", p::recordOperate);
		server.on("content_list", p::contentList);
		server.on("content_add", p::contentAdd);
		server.on("content_save", p::contentSave);
		server.on("content_remove", p::contentRemove);
	}

	/**
	 * Saves the customer's base data and, where a file comes with it, the new photo. A content
	 * that is given and differs from the customer's joined notes becomes the customer's only note.
	 */
	private JSONObject baseDataSave(ByxServer.Request request) throws Exception {
		JSONObject customer = server.customerOf(request, request.need("id"));
		request.need("name");
		for (String field : CUSTOMER_FIELDS) {
			customer.put(field, value(request, field));
		}
		customer.put("age", CustomerEndpoints.age(customer.getString("birthday")));
		if (request.files.containsKey("temp_file")) {
			customer.put("avatar", server.keepFile(request.fileNames.get("temp_file"),
					request.files.get("temp_file")));
		}
		String content = value(request, "content");
		if (content.length() > 0 && !content.equals(customer.optString("content"))) {
			List<JSONObject> mine = list(notes, request);
			for (Iterator<JSONObject> i = mine.iterator(); i.hasNext();) {
				if (i.next().getString("customer_id").equals(customer.getString("id"))) {
					i.remove();
				}
			}
			mine.add(note(customer.getString("id"), content));
			join(request, customer.getString("id"));
		}
		return ByxServer.ok("保存成功", customer);
	}

	private JSONObject policiesOf(ByxServer.Request request, String type) throws Exception {
		String customerId = server.customerOf(request, request.need("id")).getString("id");
		JSONArray list = new JSONArray();
		for (JSONObject policy : mine(server.userOf(request).optString("id"))) {
			if (policy.getString("pro_type").equals(type)
					&& policy.getString("customer_id").equals(customerId)) {
				list.put(policy);
			}
		}
		return ByxServer.ok("获取成功", list);
	}

	/** The user's policy of that id and type, refused where none. */
	private JSONObject policy(ByxServer.Request request, String id, String type) throws Exception {
		JSONObject policy = find(mine(server.userOf(request).optString("id")), id);
		if (policy == null || !policy.getString("pro_type").equals(type)) {
			throw new ByxServer.RefusedException("保单不存在");
		}
		return policy;
	}

	/**
	 * Saves a life policy. The yearly fee is also the fee of each of its month_num payments; the
	 * policy holder's income is the salary of the customer in_id names.
	 */
	private JSONObject lifeInsureSave(ByxServer.Request request) throws Exception {
		JSONObject policy = policy(request, request.need("id"), LIFE);
		for (String field : LIFE_FIELDS) {
			policy.put(field, value(request, field));
		}
		policy.put("month_fee", policy.getString("insure_fee"));
		policy.put("date_start", date(request.get("date_start")));
		policy.put("date_end", date(request.get("date_end")));
		policy.put("insure_date", date(request.get("insure_date")));
		policy.put("in_birthday", date(request.get("in_birthday")));
		policy.put("be_birthday", date(request.get("be_birthday")));
		JSONObject holder = find(server.customersOf(request), policy.getString("in_id"));
		policy.put("income", holder == null ? "" : holder.optString("salary"));
		return ByxServer.ok("保存成功", policy);
	}

	/**
	 * Saves a car policy. It runs a year from its insure date, its yearly fee paid in twelve
	 * monthly parts.
	 */
	private JSONObject carInsureSave(ByxServer.Request request) throws Exception {
		JSONObject policy = policy(request, request.need("id"), CAR);
		for (String field : CAR_FIELDS) {
			policy.put(field, value(request, field));
		}
		String start = date(request.get("insure_date"));
		policy.put("date_buy", date(request.get("date_buy")));
		policy.put("insure_date", start);
		policy.put("date_start", start);
		policy.put("date_end", start.startsWith("0000") ? start
				: LocalDate.parse(start).plusYears(1).toString());
		policy.put("month_num", "12");
		String monthFee;
		try {
			monthFee = new BigDecimal(policy.getString("insure_fee"))
					.divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			monthFee = "";
		}
		policy.put("month_fee", monthFee);
		return ByxServer.ok("保存成功", policy);
	}

	private JSONObject getRecord(ByxServer.Request request) throws Exception {
		String carId = policy(request, request.need("car_id"), CAR).getString("id");
		JSONArray list = new JSONArray();
		for (JSONObject record : list(records, request)) {
			if (record.getString("car_id").equals(carId)) {
				list.put(record);
			}
		}
		return server.page("获取成功", list, request);
	}

	/** keytype "1" deletes the record; else an empty id adds one to the car policy, another changes it. */
	private JSONObject recordOperate(ByxServer.Request request) throws Exception {
		List<JSONObject> mine = list(records, request);
		String id = value(request, "id");
		JSONObject record = find(mine, id);
		if (record == null && (id.length() > 0 || "1".equals(request.get("keytype")))) {
			throw new ByxServer.RefusedException("记录不存在");
		}
		if ("1".equals(request.get("keytype"))) {
			mine.remove(record);
			return ByxServer.ok("删除成功");
		}
		String carId = policy(request, request.need("car_id"), CAR).getString("id");
		String content = request.need("content");
		String date = date(request.need("date"));
		if (record == null) {
			record = new JSONObject();
			record.put("id", server.newId());
			mine.add(record);
		}
		record.put("car_id", carId);
		record.put("content", content);
		record.put("date", date);
		return ByxServer.ok(id.length() == 0 ? "添加成功" : "修改成功", record);
	}

	private JSONObject contentList(ByxServer.Request request) throws Exception {
		String customerId = server.customerOf(request, request.need("customer_id")).getString("id");
		JSONArray list = new JSONArray();
		for (JSONObject note : list(notes, request)) {
			if (note.getString("customer_id").equals(customerId)) {
				list.put(note);
			}
		}
		return server.page("获取成功", list, request);
	}

	private JSONObject contentAdd(ByxServer.Request request) throws Exception {
		String customerId = server.customerOf(request, request.need("customer_id")).getString("id");
		JSONObject note = note(customerId, request.need("content"));
		list(notes, request).add(note);
		join(request, customerId);
		return ByxServer.ok("添加成功", note);
	}

	private JSONObject contentSave(ByxServer.Request request) throws Exception {
		JSONObject note = noteOf(request);
		note.put("content", request.need("content"));
		join(request, note.getString("customer_id"));
		return ByxServer.ok("修改成功", note);
	}

	private JSONObject contentRemove(ByxServer.Request request) throws Exception {
		JSONObject note = noteOf(request);
		list(notes, request).remove(note);
		join(request, note.getString("customer_id"));
		return ByxServer.ok("删除成功");
	}

	private JSONObject noteOf(ByxServer.Request request) throws Exception {
		JSONObject note = find(list(notes, request), request.need("id"));
		if (note == null) {
			throw new ByxServer.RefusedException("备注不存在");
		}
		return note;
	}

	private JSONObject note(String customerId, String content) throws Exception {
		JSONObject note = new JSONObject();
		note.put("id", server.newId());
		note.put("customer_id", customerId);
		note.put("date", CoreEndpoints.now());
		note.put("content", content);
		return note;
	}

	/** Writes the customer's notes, oldest first, into its content. */
	private void join(ByxServer.Request request, String customerId) throws Exception {
		JSONObject customer = find(server.customersOf(request), customerId);
		if (customer == null) {
			return;
		}
		StringBuilder content = new StringBuilder();
		for (JSONObject note : list(notes, request)) {
			if (note.getString("customer_id").equals(customerId)) {
				content.append(content.length() == 0 ? "" : "^^").append(note.getString("date"))
						.append("@@").append(note.getString("content"));
			}
		}
		customer.put("content", content.toString());
	}

	/** The policies of the customers the user of that id has now, for the monthly summaries. */
	static List<JSONObject> policiesOf(ByxServer server, String userId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		List<JSONObject> customers = server.customers.get(userId);
		for (JSONObject policy : OF.get(server).mine(userId)) {
			if (find(customers, policy.getString("customer_id")) != null) {
				list.add(policy);
			}
		}
		return list;
	}

	/**
	 * The user's policies, first given a copy of each insurer's policy that names the mobile
	 * number of one of the user's customers and that customer has none of yet.
	 */
	private List<JSONObject> mine(String userId) throws Exception {
		List<JSONObject> mine = list(policies, userId);
		JSONArray records = server.data.getJSONObject("policy").getJSONArray("policies");
		List<JSONObject> customers = server.customers.get(userId);
		for (JSONObject customer : customers == null ? new ArrayList<JSONObject>() : customers) {
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (record.getString("mobile").equals(customer.optString("mobile"))
						&& !copied(mine, record, customer)) {
					JSONObject policy = new JSONObject(record.toString());
					policy.put("id", server.newId());
					policy.put("source", record.getString("id"));
					policy.put("customer_id", customer.getString("id"));
					policy.put("in_id", customer.getString("id"));
					policy.put("income", customer.optString("salary"));
					policy.put("in_age", CustomerEndpoints.age(policy.optString("in_birthday")));
					policy.put("be_age", CustomerEndpoints.age(policy.optString("be_birthday")));
					mine.add(policy);
				}
			}
		}
		return mine;
	}

	private static boolean copied(List<JSONObject> mine, JSONObject record, JSONObject customer) {
		for (JSONObject policy : mine) {
			if (policy.optString("source").equals(record.optString("id"))
					&& policy.optString("customer_id").equals(customer.optString("id"))) {
				return true;
			}
		}
		return false;
	}

	/** The request's user's list in that store. */
	private List<JSONObject> list(Map<String, List<JSONObject>> store, ByxServer.Request request)
			throws ByxServer.TokenException {
		return list(store, server.userOf(request).optString("id"));
	}

	/** The user's list in that store. */
	private static List<JSONObject> list(Map<String, List<JSONObject>> store, String userId) {
		List<JSONObject> list = store.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			store.put(userId, list);
		}
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject object : list) {
			if (object.optString("id").equals(id)) {
				return object;
			}
		}
		return null;
	}

	private static String value(ByxServer.Request request, String name) {
		return request.get(name) == null ? "" : request.get(name);
	}

	/** "yyyy-M-d" as "yyyy-MM-dd"; "0000-00-00" where no date is given. */
	static String date(String value) {
		try {
			String[] ymd = value.trim().split("[- ]");
			return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
					Integer.parseInt(ymd[2])).toString();
		} catch (Exception e) {
			return "0000-00-00";
		}
	}
}
