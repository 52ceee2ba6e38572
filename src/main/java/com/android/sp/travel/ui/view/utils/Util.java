package com.android.sp.travel.ui.view.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类：日期、校验、网络状态、设置和设备信息。
 *
 * Dates travel as "yyyy-MM-dd" text, both on the screens' date labels and in requests.
 */
public class Util {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** The date as label text, "yyyy-MM-dd". */
	public static String getNowTime(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
	}

	/** Label text to the date a request sends: "yyyy-MM-dd"; text that is no date stays as it is. */
	public static String stringTodata(String text) {
		Date date = getString2Date(text);
		return date == null ? text : getNowTime(date);
	}

	/** The day after the calendar's day, which stays unchanged. */
	public static String getTimeAddOneDay(Calendar calendar) {
		return getNowTime(addDays(calendar, 1).getTime());
	}

	public static String getTimeAddTwoDay(Calendar calendar) {
		return getNowTime(addDays(calendar, 2).getTime());
	}

	public static String getAddOneTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return getTimeAddOneDay(calendar);
	}

	/** The weekday label, such as "周一". */
	public static String getDayOfWeek(Calendar calendar) {
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getDayOfWeekAddOne(Calendar calendar) {
		return getDayOfWeek(addDays(calendar, 1));
	}

	/** "yyyy-MM-dd" text (anything after the date is ignored) to a date; null for other text. */
	public static Date getString2Date(String text) {
		if (isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Calendar addDays(Calendar calendar, int days) {
		Calendar next = (Calendar) calendar.clone();
		next.add(Calendar.DAY_OF_MONTH, days);
		return next;
	}

	/** True when the price can't be sold at: empty, not a number, or not above zero. */
	public static boolean priceComfirm(String price) {
		if (isEmpty(price)) {
			return true;
		}
		try {
			return Double.parseDouble(price.trim()) <= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isMobileValid(String mobile) {
		return isMobileNO(mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** The 32-digit lower-case hex MD5 of the UTF-8 text, as passwords are sent. */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean getWifiState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean getMobileState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static boolean CheckNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The setting "load images on mobile data" (UserSettingActivity writes it); on by default. */
	public static boolean get3Gnet(Context context) {
		return context.getSharedPreferences("user_setting_3G", Context.MODE_PRIVATE).getBoolean(
				"user_setting_net", true);
	}

	/** The setting "receive push messages"; on by default. */
	public static boolean getPush(Context context) {
		return context.getSharedPreferences("user_setting_get_push", Context.MODE_PRIVATE)
				.getBoolean("user_setting_push", true);
	}

	/** The chosen city: "public_city" (its name) and "public_city_id". */
	public static SharedPreferences getCityPreferences(Context context) {
		return context.getSharedPreferences("public_city", Context.MODE_PRIVATE);
	}

	public static String getCityName(Context context) {
		return getCityPreferences(context).getString("public_city", "");
	}

	public static String getCityId(Context context) {
		return getCityPreferences(context).getString("public_city_id", "");
	}

	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getVendor() {
		return Build.MANUFACTURER;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Compares dotted versions part by part, numeric parts by their value. */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			if (p.matches("\\d+") && q.matches("\\d+")) {
				p = p.replaceFirst("^0+(?=\\d)", "");
				q = q.replaceFirst("^0+(?=\\d)", "");
				c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			} else {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static byte[] IS2ByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
