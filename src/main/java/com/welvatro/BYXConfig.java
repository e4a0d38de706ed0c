/*
 * Holds app-wide constants for image width and quality, HTTP retry count and timeout, a UnionPay
 * mode string and a debug flag.
 */
package com.welvatro;

public class BYXConfig {
	public static final String UNIONPAY_TESTMODE = "00";
	public static final int IMAGE_QUALITY = 100;
	public static final int IMAGE_WIDTH = 640;

	public static final int TRYTIMES_HTTP = 1;
	public static final int TIMEOUT_HTTP = 30000;
	/**
	 * Set independently of com.welvatro.byx.BuildConfig.DEBUG, which is false.
	 */
	public static final boolean DEBUG = true;
}
