/*
 * Stand-in for the UnionPay payment SDK (no registry serves it), written from the app's payment
 * screens: startPayByJAR opens the SDK's PayActivity for the trade number (tn), and its answer
 * comes back to the calling activity's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** The request code under which the payment screen answers. */
	private static final int REQUEST_PAY = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
