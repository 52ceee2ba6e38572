package com.android.sp.travel.ui.airticket;

import com.android.sp.travel.ui.view.utils.IDCard;

import java.util.Calendar;

/**
 * 身份证号码：校验（交给 IDCard）、出生日期与周岁。The order forms call the check isValidIdCard or
 * isValid; both are the same. getAge and getBirthday expect a number that passed the check.
 */
public class IdCardUtils {

	private IdCardUtils() {
	}

	public static boolean isValidIdCard(String number) {
		return new IDCard(number).validate();
	}

	public static boolean isValid(String number) {
		return isValidIdCard(number);
	}

	/** The birth date, "yyyy-MM-dd"; "" for a number of another length. */
	public static String getBirthday(String number) {
		String birth = birth(number);
		return birth == null ? "" : birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
	}

	/** The age in whole years today; -1 for a number of another length. */
	public static int getAge(String number) {
		String birth = birth(number);
		if (birth == null) {
			return -1;
		}
		Calendar today = Calendar.getInstance();
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		int age = today.get(Calendar.YEAR) - year;
		int thisMonth = today.get(Calendar.MONTH) + 1;
		if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age;
	}

	/** yyyyMMdd from an 18-digit number, or 19yyMMdd from an old 15-digit one; else null. */
	private static String birth(String number) {
		String n = number == null ? "" : number.trim();
		if (n.length() == 18 && n.substring(0, 17).matches("\\d{17}")) {
			return n.substring(6, 14);
		}
		if (n.length() == 15 && n.matches("\\d{15}")) {
			return "19" + n.substring(6, 12);
		}
		return null;
	}
}
