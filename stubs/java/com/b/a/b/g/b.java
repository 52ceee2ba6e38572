/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): the event
 * handler (IWXAPIEventHandler) that receives a request or a reply from WeChat. The stand-in API
 * never calls it, since WeChat is not installed.
 */
package com.b.a.b.g;

public interface b {

	void a(com.b.a.b.d.a_2 req);

	void a(com.b.a.b.d.b resp);
}
