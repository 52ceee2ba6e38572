/*
 * Stand-in for the WeChat open SDK as the app's obfuscated build names it (not served): a_2 is
 * the request base class (BaseReq). Requests go nowhere here, since WeChat is not installed.
 */
package com.b.a.b.d;

public abstract class a_2 {
}
