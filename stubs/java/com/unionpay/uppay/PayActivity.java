/*
 * Stand-in for the pay screen of the UnionPay payment plugin jar, which is not served. Billing:
 * it takes no payment and returns at once with RESULT_OK and the extra "pay_result" = "cancel"
 * (unpaid), unless a test's own call to setPayResult has set another answer ("success", "fail").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String sPayResult = "cancel";

	/** For tests: the answer the next pay screens give; null restores "cancel". */
	public static void setPayResult(String payResult) {
		sPayResult = payResult == null ? "cancel" : payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", sPayResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
