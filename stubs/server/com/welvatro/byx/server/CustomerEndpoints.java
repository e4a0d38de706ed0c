/*
 * Part of the backend server stand-in (see ByxServer): adding a customer to the user's own
 * customers, which the customer lists, policies, plans and logs then read.
 */
package com.welvatro.byx.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

class CustomerEndpoints {
	/** The fields customer_add takes as they come; the JSON keys of the app's Customer. */
	static final String[] FIELDS = {"main_type", "sec_type", "name", "mobile", "sex",
			"birthday", "company", "company_address", "company_lng", "company_lat",
			"company_phone", "salary", "home_address", "home_lng", "home_lat", "home_phone",
			"hobby", "remind"};

	static void register(final ByxServer server) {
		server.on("customer_add", request -> {
			List<JSONObject> mine = server.customersOf(request);
			request.need("name");
			JSONObject customer = newCustomer(server, request.params, request.files.containsKey("temp_file")
					? server.keepFile(request.fileNames.get("temp_file"), request.files.get("temp_file")) : "");
			mine.add(customer);
			return ByxServer.ok("添加成功", customer);
		});
	}

	/** A new customer of the given field values ("" where one is missing), added now, with no notes. */
	static JSONObject newCustomer(ByxServer server, Map<String, String> values, String avatar)
			throws JSONException {
		JSONObject customer = new JSONObject();
		customer.put("id", server.newId());
		for (String field : FIELDS) {
			customer.put(field, values.get(field) == null ? "" : values.get(field));
		}
		customer.put("age", age(customer.getString("birthday")));
		customer.put("content", "");
		customer.put("call_time", "");
		customer.put("created", CoreEndpoints.now());
		customer.put("avatar", avatar);
		return customer;
	}

	/** Whole years since the birthday "yyyy-M-d", or "" where it is not given. */
	static String age(String birthday) {
		try {
			String[] ymd = birthday.split("-");
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
			int month = now.get(Calendar.MONTH) + 1;
			if (month < Integer.parseInt(ymd[1])
					|| month == Integer.parseInt(ymd[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(ymd[2])) {
				age--;
			}
			return Integer.parseInt(ymd[0]) > 0 ? String.valueOf(age) : "";
		} catch (Exception e) {
			return "";
		}
	}
}
