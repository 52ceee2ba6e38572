/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): the API
 * object (IWXAPI). a(Intent, b) hands an intent from WeChat to the handler (handleIntent);
 * a(request) sends a request such as a payment to WeChat (sendReq). See c for the one made here.
 */
package com.b.a.b.g;

import android.content.Intent;

public interface a {

	boolean a(Intent intent, b handler);

	boolean a(com.b.a.b.d.a_2 req);
}
