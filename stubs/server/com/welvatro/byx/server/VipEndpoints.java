/*
 * Part of the backend server stand-in (see ByxServer): score, VIP and payments.
 *
 * The price lists and the professional edition's advantages come from the data file (key "vip").
 * alipay and unionpay make a trade of the price chosen for what paytype buys (2: a VIP type of
 * price_list, 3: a pack of score_price_list, 4: VIP at the init's vip_by_money) and answer the
 * order, signed with HMAC-SHA256 under a secret made for the run, or the trade's number; no trade
 * is ever paid here. Only pay(server, tradeNo), which a test calls itself, marks a score trade
 * paid and credits its score. VIP opens only by vip_by_score, which takes the init's vip_by_score
 * from the user's score and refuses when it is short; open_member_by_code knows no valid code.
 * Each change of a user's score is kept as a record (score_history_list).
 */
package com.welvatro.byx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * register builds one instance per server with a fresh random HMAC key and files it in OF, which
 * the static pay and spend use to reach the same trades and score records. Both payment handlers
 * go through trade, which checks the fee against the matching price list before it stores an
 * unpaid trade under a new id. Each score change in spend or pay appends one record, and
 * score_history_list then lists those records newest first.
 */
public class VipEndpoints {
	private static final Map<ByxServer, VipEndpoints> OF = Collections
			.synchronizedMap(new WeakHashMap<ByxServer, VipEndpoints>());

	private final ByxServer server;
	private final JSONObject vip;
	/** Trades by number. */
	private final Map<String, JSONObject> trades = new HashMap<String, JSONObject>();
	/** Each user's score changes, by the user's id, oldest first. */
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	private final byte[] secret = new byte[32];

	private VipEndpoints(ByxServer server) {
		this.server = server;
		this.vip = server.data.optJSONObject("vip");
		new SecureRandom().nextBytes(secret);
	}

	static void register(final ByxServer server) {
		final VipEndpoints v = new VipEndpoints(server);
		OF.put(server, v);
		server.on("score_price_list", request -> ByxServer.ok("获取成功", v.vip.getJSONArray("score_prices")));
		server.on("price_list", request -> ByxServer.ok("获取成功", v.vip.getJSONArray("vip_prices")));
		server.on("get_vip_desc", request -> ByxServer.ok("获取成功", v.vip.getJSONArray("vip_desc")));
		server.on("OnlinePay/Alipay/alipaysign_get.php", request -> {
			JSONObject trade = v.trade(request);
			String order = "out_trade_no=\"" + trade.getString("trade_no") + "\"&subject=\""
					+ trade.getString("subject") + "\"&total_fee=\"" + trade.getString("total_fee") + "\"";
			order += "&sign=\"" + v.sign(order) + "\"";
			return ByxServer.ok("获取成功", new JSONObject().put("alipaysign", order));
		});
		server.on("OnlinePay/UnionPay/unionpay_get.php", request -> {
			JSONObject trade = v.trade(request);
			return ByxServer.ok("获取成功", new JSONObject().put("tn", trade.getString("trade_no")));
		});
		server.on("vip_by_score", request -> {
			JSONObject user = server.userOf(request);
			spend(server, user, Long.parseLong(server.data.getJSONObject("init").getString("vip_by_score")),
					"积分开通会员");
			Calendar end = Calendar.getInstance();
			String vipEnd = user.optString("vip_end");
			if ("1".equals(user.optString("isvip")) && vipEnd.compareTo(day(end)) > 0) {
				end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(vipEnd));
			}
			end.add(Calendar.DAY_OF_MONTH, v.vip.getInt("vip_days"));
			user.put("isvip", "1");
			user.put("vip_end", day(end));
			return ByxServer.ok("开通成功", (JSONArray) null);
		});
		server.on("open_member_by_code", request -> {
			server.userOf(request);
			request.need("code");
			throw new ByxServer.RefusedException("激活码无效");
		});
		server.on("score_history_list", request -> {
			JSONObject user = server.userOf(request);
			JSONArray items = new JSONArray();
			List<JSONObject> list = v.recordsOf(user);
			for (int i = list.size() - 1; i >= 0; i--) {
				items.put(list.get(i));
			}
			return server.page("获取成功", items, request);
		});
		// The remind is the professional edition's: only a VIP sets its time, "hour:minute".
		server.on("time_set", request -> {
			JSONObject user = server.userOf(request);
			String time = request.need("remind_time");
			if (!"1".equals(user.optString("isvip"))) {
				throw new ByxServer.RefusedException("请先开通会员");
			}
			String[] parts = time.split(":");
			if (parts.length != 2 || !parts[0].matches("\\d{1,2}") || !parts[1].matches("\\d{1,2}")
					|| Integer.parseInt(parts[0]) > 23 || Integer.parseInt(parts[1]) > 59) {
				throw new ByxServer.RefusedException("时间格式错误");
			}
			user.put("remind_time", time);
			return ByxServer.ok("设置成功", (JSONArray) null);
		});
	}

	/**
	 * Marks the score trade of that number paid and credits its score to its user. Only a test
	 * calls this; nothing in the app or the server does.
	 */
	public static void pay(ByxServer server, String tradeNo) throws Exception {
		synchronized (server) {
			VipEndpoints v = OF.get(server);
			JSONObject trade = v.trades.get(tradeNo);
			if (trade == null || trade.getBoolean("paid") || !"3".equals(trade.getString("paytype"))) {
				throw new IllegalArgumentException("no unpaid score trade " + tradeNo);
			}
			trade.put("paid", true);
			JSONObject user = null;
			for (JSONObject u : server.users.values()) {
				if (u.getString("id").equals(trade.getString("user_id"))) {
					user = u;
				}
			}
			long score = Long.parseLong(trade.getString("score"));
			user.put("current_score", String.valueOf(Long.parseLong(user.getString("current_score")) + score));
			user.put("total_score", String.valueOf(Long.parseLong(user.getString("total_score")) + score));
			v.record(user, "积分充值", "+" + score);
		}
	}

	/**
	 * Takes the cost from the user's score and writes it in the score records; refused where the
	 * score is short.
	 */
	static void spend(ByxServer server, JSONObject user, long cost, String content) throws Exception {
		long score = Long.parseLong(user.getString("current_score"));
		if (score < cost) {
			throw new ByxServer.RefusedException("积分不足");
		}
		if (cost > 0) {
			user.put("current_score", String.valueOf(score - cost));
			OF.get(server).record(user, content, "-" + cost);
		}
	}

	/** A new unpaid trade of the request's user for the price chosen; refused where no such price is. */
	private JSONObject trade(ByxServer.Request request) throws Exception {
		JSONObject user = server.userOf(request);
		String paytype = request.need("paytype");
		String fee = request.need("total_fee");
		JSONObject trade = new JSONObject();
		if ("2".equals(paytype)) {
			JSONObject price = priceOf(vip.getJSONArray("vip_prices"), fee);
			trade.put("subject", price.getString("name"));
		} else if ("3".equals(paytype)) {
			JSONObject price = priceOf(vip.getJSONArray("score_prices"), fee);
			trade.put("subject", price.getString("score") + "积分");
			trade.put("score", price.getString("score"));
		} else if ("4".equals(paytype)) {
			if (!fee.equals(server.data.getJSONObject("init").getString("vip_by_money"))) {
				throw new ByxServer.RefusedException("价格不存在");
			}
			trade.put("subject", "开通会员");
		} else {
			throw new ByxServer.RefusedException("支付类型错误");
		}
		String tradeNo = server.newId();
		trade.put("trade_no", tradeNo);
		trade.put("user_id", user.getString("id"));
		trade.put("paytype", paytype);
		trade.put("total_fee", fee);
		trade.put("paid", false);
		trades.put(tradeNo, trade);
		return trade;
	}

	private static JSONObject priceOf(JSONArray prices, String fee) throws Exception {
		for (int i = 0; i < prices.length(); i++) {
			if (prices.getJSONObject(i).getString("price").equals(fee)) {
				return prices.getJSONObject(i);
			}
		}
		throw new ByxServer.RefusedException("价格不存在");
	}

	private String sign(String order) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret, "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(order.getBytes(StandardCharsets.UTF_8)));
	}

	private List<JSONObject> recordsOf(JSONObject user) throws Exception {
		List<JSONObject> list = records.get(user.getString("id"));
		if (list == null) {
			list = new ArrayList<JSONObject>();
			records.put(user.getString("id"), list);
		}
		return list;
	}

	private void record(JSONObject user, String content, String score) throws Exception {
		JSONObject record = new JSONObject();
		record.put("id", server.newId());
		record.put("content", content);
		record.put("score", score);
		record.put("regdate", CoreEndpoints.now());
		recordsOf(user).add(record);
	}

	private static String day(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
