/*
 * Opens the hotel sales page and follows the single deal shown into HotelDetailActivity. It checks
 * the hotel id and that the stay it searches for starts tomorrow.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeHotelSalesActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void theDealsForTomorrowsStayOpenTheHotel() {
		HomeHotelSalesActivity activity = Robolectric.setupActivity(HomeHotelSalesActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.home_hotel_sales_list);
		// The deals arrive asynchronously, so the test waits for the first row before counting.
		StandIn.await(() -> list.getCount() > 0);
		// The second deal ends before the stay does.
		assertEquals(1, list.getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent hotel = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("7101", hotel.getStringExtra("hotel_productID"));
		HotelMainSearch stay = (HotelMainSearch) hotel.getSerializableExtra("calendar_search");
		// The first selected date, formatted by Util.getNowTime, must equal Util.getTimeAddOneDay
		// applied to now. The stay is therefore for tomorrow, whatever day the test runs.
		assertEquals(Util.getTimeAddOneDay(Calendar.getInstance()), Util.getNowTime(stay.selectedDates.get(0)));
	}
}
