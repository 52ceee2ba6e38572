/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): the
 * payment request (PayReq), with c..i = appId, partnerId, prepayId, nonceStr, timeStamp,
 * packageValue, sign. Sending it does nothing here: WeChat is not installed, payment stays unpaid.
 */
package com.b.a.b.f;

public class a_2 extends com.b.a.b.d.a_2 {

	public String c, d, e, f, g, h, i;
}
