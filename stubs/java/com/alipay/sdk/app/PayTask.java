/*
 * Stand-in for PayTask of the Alipay mobile payment SDK, which is not served. Billing: pay takes
 * no payment and answers at once, as the SDK does when the user leaves the cashier, with
 * resultStatus 6001 (cancelled, unpaid); 9000 would mean paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order text; must run off the main thread. The answer has the SDK's form
	 * "resultStatus={code};memo={text};result={text}".
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={};result={}";
	}
}
