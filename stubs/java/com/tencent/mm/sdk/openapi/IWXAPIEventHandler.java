/*
 * Stand-in for the WeChat open SDK, which is not served: the callback of IWXAPI.handleIntent,
 * which the stand-in never calls (WeChat is not installed).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
