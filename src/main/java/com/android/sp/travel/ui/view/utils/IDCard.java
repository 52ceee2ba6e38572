package com.android.sp.travel.ui.view.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验。
 *
 * validate() accepts an 18-character number (17 digits, then the check character of GB 11643: a
 * digit or X) or an old 15-digit number, each with a province code from 11 to 82 and a real birth
 * date that is not in the future.
 */
public class IDCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private final String mNumber;

	public IDCard(String number) {
		mNumber = number == null ? "" : number.trim().toUpperCase(Locale.US);
	}

	public boolean validate() {
		if (mNumber.matches("\\d{17}[0-9X]")) {
			return provinceValid() && birthValid(mNumber.substring(6, 14))
					&& mNumber.charAt(17) == checkCode(mNumber);
		}
		if (mNumber.matches("\\d{15}")) {
			return provinceValid() && birthValid("19" + mNumber.substring(6, 12));
		}
		return false;
	}

	private boolean provinceValid() {
		int province = Integer.parseInt(mNumber.substring(0, 2));
		return province >= 11 && province <= 82;
	}

	/** yyyyMMdd must be a real day, not after today. */
	private static boolean birthValid(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		try {
			Date birth = format.parse(yyyyMMdd);
			return !birth.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private static char checkCode(String number) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}
}
