/*
 * Stand-in for the WeChat open SDK, which is not served: WeChat is not installed here, so the
 * API registers nothing, handles no intent, sends no request and opens nothing (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);

	boolean isWXAppInstalled();

	boolean openWXApp();
}
