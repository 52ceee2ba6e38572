/*
 * Stand-in for the JPush Android SDK, which is not served (Maven Central's io.github.jpush:jiguang-sdk
 * is the server-side REST client, without this class): the one constant the app uses, the key of
 * a push message's custom JSON extras in the Intent that opens a screen from a notification.
 */
package cn.jpush.android.api;

public class JPushInterface {

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
