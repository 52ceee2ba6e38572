/*
 * Opens the flash-sale calendar with a first day, a last day and a current selection as extras,
 * then checks the date returned in calendar_ticket.
 */
package com.android.sp.travel.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One date picked between the first and the last day returns to the caller. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleCalendarActivityTest {

	private static FlashSaleCalendarActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashSaleCalendarActivity.class)
				.putExtra("ticket_date", "2025-06-01").putExtra("calendar_ticket", "2025-06-10")
				.putExtra("select_date", "2025-06-03");
		return Robolectric.buildActivity(FlashSaleCalendarActivity.class, intent).setup().get();
	}

	@Test
	public void returnsThePickedDateOrElseTheGivenOne() {
		FlashSaleCalendarActivity activity = open();
		// The calendar shows 9 cells with 2025-06-01 at position 0, so clicking position 4
		// finishes with RESULT_OK and returns 2025-06-05.
		assertEquals(9, activity.calendarView.getCount());
		activity.calendarView.performItemClick(null, 4, 4);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("2025-06-05", shadowOf(activity).getResultIntent().getStringExtra("calendar_ticket"));

		// Leaving by the back button without picking returns the given select_date unchanged.
		FlashSaleCalendarActivity back = open();
		back.findViewById(com.android.sp.travel.ui.R.id.backs).performClick();
		assertEquals("2025-06-03", shadowOf(back).getResultIntent().getStringExtra("calendar_ticket"));
	}
}
