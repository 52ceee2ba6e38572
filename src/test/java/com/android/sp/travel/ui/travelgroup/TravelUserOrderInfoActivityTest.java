/*
 * Stores one group order on the test server, opens the order-info screen by its number, and checks
 * the texts the screen shows once that order has loaded.
 */
package com.android.sp.travel.ui.travelgroup;

import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelUserOrderInfoActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void showsTheStoredGroupOrderAndItsState() throws Exception {
		Map<String, String> request = new HashMap<String, String>();
		request.put("userID", "m8");
		request.put("contact", "韩梅梅");
		request.put("mobile", "13900139000");
		// The test expects this confirmState value to be shown as the status text 待确认.
		request.put("confirmState", "HWZT02");
		// server.order returns the stored order, and its orderNo is what the screen is opened
		// with.
		String number = standIn.server.order(request, "25", "北京出发三亚5日游", "3180", "2030-01-05").getString("orderNo");

		TravelUserOrderInfoActivity activity = start(TravelUserOrderInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TravelUserOrderInfoActivity.class).putExtra("orderNO", number));
		// The order number appears only after the response arrives, so it marks the load as done.
		StandIn.await(() -> text(activity, R.id.travel_group_info_num).equals(number));
		assertEquals("待确认", text(activity, R.id.travel_group_info_status));
		assertEquals("北京出发三亚5日游", text(activity, R.id.travel_group_info_name));
		assertEquals("2030-01-05", text(activity, R.id.travel_group_info_checkin));
		assertEquals("韩梅梅", text(activity, R.id.travel_group_info_contacts_name));
		assertEquals("13900139000", text(activity, R.id.travel_group_info_contacts_mobile));
	}
}
