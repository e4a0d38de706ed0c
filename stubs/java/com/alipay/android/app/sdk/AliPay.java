/*
 * Stand-in for the Alipay payment SDK (no registry serves it), written from the app's payment
 * screens. No payment can be made here: pay() answers every order as unpaid, in the form that
 * com.welvatro.byx.alipay.Result reads ("resultStatus=...;result=..."), with a status other than
 * 9000 (paid) and the order's trade number in the text.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** The status of an order that was not paid. */
	private static final int UNPAID = 4000;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Takes the signed order ("key=\"value\"" pairs joined by '&') and answers it unpaid. */
	public String pay(String orderInfo) {
		String tradeNo = "";
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("out_trade_no=")) {
				tradeNo = pair.substring("out_trade_no=".length()).replace("\"", "");
			}
		}
		return "resultStatus=" + UNPAID + ";result=订单" + tradeNo + "未支付";
	}
}
