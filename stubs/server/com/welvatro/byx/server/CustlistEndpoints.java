/*
 * Part of the backend server stand-in (see ByxServer): the customer lists. They page through the
 * request's user's own customers (the store customer_add fills), by main type and by the filters
 * the list screens offer, and they delete a customer or mark that it was called.
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CustlistEndpoints {

	static void register(final ByxServer server) {
		// The customers of main_type, page by page.
		server.on("get_cus_list", request ->
				server.page("获取成功", select(server, request, "", "", "", ""), request));
		// Those whose name holds the text typed ("" for all).
		server.on("cus_search", request -> server.page("查找成功",
				select(server, request, request.get("name"), "", "", ""), request));
		// Narrowed by class, sex and the year the customer was added, each where it is given.
		server.on("get_list_by_select", request -> server.page("获取成功", select(server, request,
				"", request.get("sec_type"), request.get("sex"), request.get("created")), request));
		server.on("customer_del", request -> {
			JSONObject customer = server.customerOf(request, request.need("id"));
			server.customersOf(request).remove(customer);
			return ByxServer.ok("删除成功");
		});
		server.on("call_mark", request -> {
			JSONObject customer = server.customerOf(request, request.need("id"));
			customer.put("call_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return ByxServer.ok("操作成功");
		});
	}

	/**
	 * The request's user's customers of its main_type, in the order they were added, that match
	 * each filter given: the name holds name, sec_type and sex are equal, created starts with the
	 * year.
	 */
	private static JSONArray select(ByxServer server, ByxServer.Request request, String name,
			String secType, String sex, String year) throws Exception {
		String mainType = request.need("main_type");
		JSONArray items = new JSONArray();
		for (JSONObject customer : server.customersOf(request)) {
			if (mainType.equals(customer.optString("main_type"))
					&& (name == null || customer.optString("name").contains(name))
					&& (empty(secType) || secType.equals(customer.optString("sec_type")))
					&& (empty(sex) || sex.equals(customer.optString("sex")))
					&& (empty(year) || customer.optString("created").startsWith(year))) {
				items.put(customer);
			}
		}
		return items;
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}
}
