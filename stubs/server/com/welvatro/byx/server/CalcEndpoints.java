/*
 * Part of the backend server stand-in (see ByxServer): the pension calculator's for_pay and
 * for_get.
 *
 * Both take the yearly growth rate r as a fraction (the app sends its percentage / 100), the age
 * pay_start at which paying begins, the number of years pay_years paid, and the ages get_start
 * and get_end between which the income is drawn. A payment P falls due at the start of each year
 * of age pay_start .. pay_start + pay_years - 1, an income G at the start of each year of age
 * get_start .. get_end (both ends included), and money grows by the factor (1 + r) a year. With
 * v = 1 / (1 + r) and ages counted from pay_start, both streams are worth the same at pay_start:
 *
 *   P * SUM(k = 0 .. pay_years - 1) v^k  =  G * SUM(k = get_start - pay_start .. get_end - pay_start) v^k
 *
 * for_pay gives P for the wanted G (year_get), for_get gives G for the paid P (year_pay), each
 * rounded to fen (two decimals, half up). Paying must end no later than the income starts, the
 * income must not end before it starts, and at least one year must be paid.
 */
package com.welvatro.byx.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class CalcEndpoints {

	static void register(final ByxServer server) {
		server.on("for_pay", request -> {
			server.userOf(request);
			double ratio = ratio(request);
			double pay = number(request, "year_get") * ratio;
			return ByxServer.ok("计算成功", new JSONObject().put("year_pay", fen(pay)));
		});
		server.on("for_get", request -> {
			server.userOf(request);
			double ratio = ratio(request);
			double get = number(request, "year_pay") / ratio;
			return ByxServer.ok("计算成功", new JSONObject().put("year_get", fen(get)));
		});
	}

	/** The worth at pay_start of the income stream over that of the payment stream, 1 a year each. */
	private static double ratio(ByxServer.Request request) throws ByxServer.RefusedException {
		double rate = number(request, "rate");
		int payStart = (int) number(request, "pay_start");
		int payYears = (int) number(request, "pay_years");
		int getStart = (int) number(request, "get_start");
		int getEnd = (int) number(request, "get_end");
		if (payYears < 1) {
			throw new ByxServer.RefusedException("缴费年数至少为1年");
		}
		if (payStart + payYears > getStart) {
			throw new ByxServer.RefusedException("领取开始年龄不能早于缴费结束年龄");
		}
		if (getEnd < getStart) {
			throw new ByxServer.RefusedException("领取截止年龄不能早于领取开始年龄");
		}
		double v = 1 / (1 + rate);
		return presentValue(v, getStart - payStart, getEnd - payStart) / presentValue(v, 0, payYears - 1);
	}

	/** SUM(k = from .. to) v^k. */
	private static double presentValue(double v, int from, int to) {
		double sum = 0;
		for (int k = from; k <= to; k++) {
			sum += Math.pow(v, k);
		}
		return sum;
	}

	private static double number(ByxServer.Request request, String name) throws ByxServer.RefusedException {
		String value = request.need(name);
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new ByxServer.RefusedException("参数" + name + "不是数字");
		}
	}

	private static String fen(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
