/*
 * Stand-in for the WeChat open SDK, which is not served: a reply from WeChat, only named as a
 * type by the app.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
