package com.android.sp.travel.ui.view.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 另一版本页面的工具类：日期，以及与 Util 相同的校验、MD5 和城市（这些一行交给 Util）。
 *
 * Dates are "yyyy-MM-dd" text, as in Util; weekdays are Util's labels ("周一"). Day shifts:
 * formatDate(Calendar, n) and shiftDate(Calendar, n) give the day n days after the calendar's,
 * shiftDateString(Calendar, n) the day n days before it, backDate(Calendar) the day after. The
 * calendar passed in is never changed. Text that is no date parses to today, text that is no time
 * to 00:00, so that a missing server time falls back to the device's day.
 */
public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm";

	public static boolean isEmpty(String str) {
		return Util.isEmpty(str);
	}

	public static boolean isMobile(String mobile) {
		return Util.isMobileNO(mobile);
	}

	public static boolean isMobileNumber(String mobile) {
		return Util.isMobileNO(mobile);
	}

	public static boolean isEmail(String email) {
		return Util.isEmail(email);
	}

	/** The password as requests send it: Util.MD5. */
	public static String encrypt(String text) {
		return Util.MD5(text);
	}

	public static String getCityId(Context context) {
		return Util.getCityId(context);
	}

	public static String getCityName(Context context) {
		return Util.getCityName(context);
	}

	/** The last known position, kept beside the city ("latitude"); "" when none is known. */
	public static String getLatitude(Context context) {
		return Util.getCityPreferences(context).getString("latitude", "");
	}

	public static String getLongitude(Context context) {
		return Util.getCityPreferences(context).getString("longitude", "");
	}

	/** "yyyy-MM-dd" text (anything after the date is ignored) to a calendar; today for other text. */
	public static Calendar parseDate(String text) {
		Date date = Util.getString2Date(text);
		if (date == null) {
			date = Util.getString2Date(Util.getNowTime(new Date()));
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static Calendar parseCalendar(String text) {
		return parseDate(text);
	}

	public static Calendar toCalendar(String text) {
		return parseDate(text);
	}

	/** "HH:mm" to a time of 1 January 1970 ("24:00" is the next day's 00:00); 00:00 for other text. */
	public static Date parseTime(String text) {
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(text.trim());
		} catch (ParseException | NullPointerException e) {
			return parseTime("00:00");
		}
	}

	/** The day days after the calendar's, "yyyy-MM-dd". */
	public static String formatDate(Calendar calendar, int days) {
		return Util.getNowTime(addDays(calendar, days).getTime());
	}

	public static String formatDate(Date date) {
		return Util.getNowTime(date);
	}

	public static String formatDay(Date date) {
		return Util.getNowTime(date);
	}

	/** The weekday label of the calendar's day. */
	public static String formatDay(Calendar calendar) {
		return Util.getDayOfWeek(calendar);
	}

	public static String shiftDate(Calendar calendar, int days) {
		return formatDate(calendar, days);
	}

	/** The day days before the calendar's, "yyyy-MM-dd". */
	public static String shiftDateString(Calendar calendar, int days) {
		return formatDate(calendar, -days);
	}

	/** The return day: the day after the calendar's. */
	public static String backDate(Calendar calendar) {
		return Util.getTimeAddOneDay(calendar);
	}

	public static String backWeekDay(Calendar calendar) {
		return Util.getDayOfWeekAddOne(calendar);
	}

	public static String weekDay(Calendar calendar) {
		return Util.getDayOfWeek(calendar);
	}

	public static String weekdayName(Calendar calendar) {
		return Util.getDayOfWeek(calendar);
	}

	public static String getWeekday(Calendar calendar) {
		return Util.getDayOfWeek(calendar);
	}

	public static String getWeekDay(Calendar calendar) {
		return Util.getDayOfWeek(calendar);
	}

	/** The first day a date pick offers: the calendar's day. */
	public static String toDateString(Calendar calendar) {
		return formatDate(calendar, 0);
	}

	/** The last day of the first pick: the day after the calendar's. */
	public static String toEndDateString(Calendar calendar) {
		return formatDate(calendar, 1);
	}

	/** A date label to the date a request sends ("yyyy-MM-dd"): Util.stringTodata. */
	public static String formatRequestDate(String text) {
		return Util.stringTodata(text);
	}

	private static Calendar addDays(Calendar calendar, int days) {
		Calendar next = (Calendar) calendar.clone();
		next.add(Calendar.DAY_OF_MONTH, days);
		return next;
	}
}
