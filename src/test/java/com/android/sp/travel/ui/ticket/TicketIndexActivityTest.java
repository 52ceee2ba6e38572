/*
 * Drives the ticket home screen for one city. The screen reads the city from the preferences and
 * fills the list of spots. Each tappable part is checked by the screen it starts and the extras it
 * passes. Choosing a new city through the city screen's result then reloads the list for that
 * city. Every step reads the activity's last started intent through Screens.next, so taps and
 * checks must alternate one for one.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.rows;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TicketIndexActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void showsTheCitysTicketsAndFollowsTheirLinksAndANewCity() {
		// The screen takes its city from these two preferences, and the stored name 北京市 shows in
		// the address view as 北京.
		Util.getCityPreferences(RuntimeEnvironment.getApplication()).edit().putString("public_city", "北京市")
				.putString("public_city_id", "1").commit();
		ActivityController<TicketIndexActivity> controller = Robolectric.buildActivity(TicketIndexActivity.class).setup();
		TicketIndexActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.all_list);
		// The rows arrive after the screen starts, so the test waits for all three before reading
		// them.
		StandIn.await(() -> rows(list, R.id.vacation_product_itme_name).size() == 3);
		assertEquals("北京", text(activity, R.id.address));
		assertEquals(Arrays.asList("故宫博物院", "八达岭长城", "北京欢乐谷"), rows(list, R.id.vacation_product_itme_name));

		// Spot rows lead to different screens: row 1 (1002) opens the partner detail with its
		// image URL, while row 2 (1003) opens TicketDetailsActivity.
		tap(list, 1);
		Intent detail = next(activity, TicketLyDetailActivity.class);
		assertEquals("1002", detail.getStringExtra("productID"));
		assertEquals("http://api.travelapp.example/img/changcheng.png", detail.getStringExtra("ly_img"));
		tap(list, 2);
		assertEquals("1003", next(activity, TicketDetailsActivity.class).getStringExtra("productID"));
		activity.findViewById(R.id.ticket_rec_img).performClick();
		assertEquals("1003", next(activity, TicketDetailsActivity.class).getStringExtra("productID"));
		tap((AbsListView) activity.findViewById(R.id.key_grid), 1);
		assertEquals("温泉", next(activity, TicketLySearchActivity.class).getStringExtra("ticket_key"));
		tap((AbsListView) activity.findViewById(R.id.topic_grid), 0);
		assertEquals("亲子", next(activity, TicketLySearchActivity.class).getStringExtra("ticket_key"));
		activity.findViewById(R.id.search_search_edit).performClick();
		next(activity, TicketLySearchActivity.class);
		// check_text is found inside the list, not the activity, and opens the full list screen.
		list.findViewById(R.id.check_text).performClick();
		next(activity, TicketMoreActivity.class);

		activity.findViewById(R.id.address).performClick();
		Intent city = next(activity, CitySettingActivity.class);
		CityBean shanghai = new CityBean();
		shanghai.cityID = "2";
		shanghai.cityName = "上海";
		// The city screen's reply carries a CityBean under get_city. Pause and resume follow it as
		// on a real return, and the list then holds Shanghai's two spots.
		shadowOf(activity).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("get_city", shanghai));
		controller.pause().resume();
		StandIn.await(() -> rows(list, R.id.vacation_product_itme_name).equals(Arrays.asList("上海迪士尼乐园", "朱家角古镇")));
		assertEquals("上海", text(activity, R.id.address));
		// With only two spots, the list has no footer.
		assertEquals(0, list.getFooterViewsCount());
	}
}
