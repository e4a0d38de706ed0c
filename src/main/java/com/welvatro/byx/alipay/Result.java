/*
 * Parses the pay() answer once, in the constructor, into a status and a text to show.
 */
package com.welvatro.byx.alipay;

/**
 * The answer of the Alipay SDK's pay(), as the payment screens read it: pairs "key=value" joined
 * by ';', of which resultStatus is the status (9000: paid) and result the text to show.
 */
public class Result {
	private int resultStatus;
	private String result;

	/**
	 * answer must not be null. For example, "resultStatus=9000;result=ok" gives 9000 and "ok".
	 */
	public Result(String answer) {
		for (String pair : answer.split(";")) {
			int eq = pair.indexOf('=');
			// Pieces without '=' are skipped, and keys other than these two are ignored.
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			if ("resultStatus".equals(key)) {
				// A missing status leaves 0. A status that is not a number makes parseInt throw
				// NumberFormatException.
				resultStatus = Integer.parseInt(value);
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public int getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
