/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): b is the
 * reply base class (BaseResp), with the error code in the field a and the reply type from a()
 * (5 = payment). WeChat is not installed here, so no reply is ever made.
 */
package com.b.a.b.d;

public abstract class b {

	/** 错误码: 0 成功, -1 失败, -2 取消 */
	public int a;

	/** 回复类型 (5 = 支付) */
	public abstract int a();
}
