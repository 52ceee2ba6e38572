/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): the API
 * factory (WXAPIFactory). WeChat is not installed here: the API made here handles no intent and
 * sends no request (both answer false), so a WeChat payment stays unpaid.
 */
package com.b.a.b.g;

import android.content.Context;
import android.content.Intent;

public class c {

	private c() {
	}

	public static a a(Context context, String appId) {
		return new a() {

			@Override
			public boolean a(Intent intent, b handler) {
				return false;
			}

			@Override
			public boolean a(com.b.a.b.d.a_2 req) {
				return false;
			}
		};
	}
}
