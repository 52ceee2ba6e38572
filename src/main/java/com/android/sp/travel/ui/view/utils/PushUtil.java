package com.android.sp.travel.ui.view.utils;

/**
 * 推送消息工具。
 */
public class PushUtil {

	/** True when the push message's extras text is null or empty. */
	public static boolean isEmpty(String extras) {
		return extras == null || extras.length() == 0;
	}
}
