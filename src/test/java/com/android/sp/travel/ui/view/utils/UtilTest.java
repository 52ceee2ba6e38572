/*
 * Checks Util's static helpers with fixed inputs and expected outputs: the price check, the phone
 * and email validators, MD5, and day arithmetic and labels.
 */
package com.android.sp.travel.ui.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void priceIsUnsellableWhenEmptyNotANumberOrNotAboveZero() {
		// A null, empty, non-numeric or zero price all return true; only a positive amount returns
		// false.
		assertTrue(Util.priceComfirm(null));
		assertTrue(Util.priceComfirm(""));
		assertTrue(Util.priceComfirm("面议"));
		assertTrue(Util.priceComfirm("0.00"));
		assertFalse(Util.priceComfirm("300.00"));
	}

	@Test
	public void mobileAndEmailValidators() {
		assertTrue(Util.isMobileNO("13800138000"));
		// Ten digits fail, and eleven digits starting with 2 fail.
		assertFalse(Util.isMobileNO("1380013800"));
		assertFalse(Util.isMobileNO("23800138000"));
		assertFalse(Util.isMobileValid(null));
		assertTrue(Util.isEmail("a.b@example.com"));
		assertFalse(Util.isEmail("a.b@example"));
	}

	@Test
	public void passwordsAreSentAsLowerCaseMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Util.MD5("123456"));
	}

	@Test
	public void nextDaysCrossTheMonthAndLeaveTheCalendarAlone() {
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.JANUARY, 31);
		assertEquals("2026-02-01", Util.getTimeAddOneDay(day));
		assertEquals("2026-02-02", Util.getTimeAddTwoDay(day));
		assertEquals("2026-01-31", Util.getNowTime(day.getTime()));
		assertEquals("周六", Util.getDayOfWeek(day));
		assertEquals("周日", Util.getDayOfWeekAddOne(day));
	}

	@Test
	public void labelDatesBecomeRequestDates() {
		// A single-digit month and day are zero-padded, while a label that is not a date comes
		// back unchanged.
		assertEquals("2026-03-05", Util.stringTodata("2026-3-5"));
		assertEquals("明天", Util.stringTodata("明天"));
	}
}
