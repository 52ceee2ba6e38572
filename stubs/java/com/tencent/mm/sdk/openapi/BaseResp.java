/*
 * Stand-in for the WeChat open SDK, which is not served: a reply from WeChat, with its error code
 * (0 paid, -1 failed, -2 cancelled) and its type (5 for a payment). WeChat is not installed here,
 * so no reply is ever made.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
