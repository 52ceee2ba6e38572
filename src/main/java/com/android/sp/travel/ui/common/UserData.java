package com.android.sp.travel.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The logged-in user, kept in the preferences "user_data": the member id that requests send as
 * userID or memberID, the user name and the mobile number. A user is logged in while a member
 * id is stored.
 */
public class UserData {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	public static void setUserData(Context context, String memberID, String userName, String mobile) {
		preferences(context).edit().putString("memberID", memberID).putString("userName", userName)
				.putString("mobile", mobile).commit();
	}

	/** The member id, or "" when nobody is logged in. */
	public static String getUserID(Context context) {
		return preferences(context).getString("memberID", "");
	}

	/** The logged-in user's name, or "". */
	public static String getUserName(Context context) {
		return preferences(context).getString("userName", "");
	}

	/** The logged-in user's mobile number, or "". */
	public static String getMobile(Context context) {
		return preferences(context).getString("mobile", "");
	}

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getUserID(context));
	}

	/** Logs the user out. */
	public static boolean isLogOut(Context context) {
		return preferences(context).edit().clear().commit();
	}
}
