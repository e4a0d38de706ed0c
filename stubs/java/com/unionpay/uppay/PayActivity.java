/*
 * Stand-in for the UnionPay payment SDK's payment screen (no registry serves it), written from
 * the app's payment screens, which read its answer from the extra "pay_result" ("success", "fail"
 * or "cancel"). No payment can be made here: every trade is answered "fail".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("pay_result", "fail");
		setResult(RESULT_OK, answer);
		finish();
	}
}
