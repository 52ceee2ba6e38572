/*
 * Stand-in for UPPayAssistEx of the UnionPay payment plugin jar, which is not served. Billing:
 * startPayByJAR opens the given pay screen (the stand-in com.unionpay.uppay.PayActivity) for a
 * result, and that screen answers unpaid ("cancel") unless a test has set another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** The request code under which the pay screen's result comes back, as the plugin's. */
	public static final int REQUEST_CODE = 10;

	/**
	 * Opens the pay screen for the trade number tn (orderInfo) in the given mode ("00" production);
	 * the result reaches activity.onActivityResult with the extra "pay_result".
	 */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
