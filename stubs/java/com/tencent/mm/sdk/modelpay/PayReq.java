/*
 * Stand-in for the WeChat open SDK, which is not served: the payment request, with the prepay
 * fields that the server hands the app. Sending it does nothing here: WeChat is not installed,
 * so the payment stays unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.openapi.BaseReq;

public class PayReq extends BaseReq {

	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
