/*
 * Stand-in for the WeChat open SDK, which is not served. WeChat is not installed here: the API
 * made here reports it missing (isWXAppInstalled false), registers nothing, handles no intent,
 * sends no request (so a WeChat payment stays unpaid) and opens nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}
		};
	}
}
