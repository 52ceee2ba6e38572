/*
 * Tests the partner's spot detail screen and offers two helpers that the order tests build on.
 * detail starts the screen for a product id and waits for its ticket types. orderForm presses one
 * type's order button and returns the order form's intent. The test then checks the spot's texts
 * and ticket types and follows each link to the order form, the notice, the booking rules, the
 * gallery and the map.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.rows;
import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.LyTicketInfo;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketLyDetailActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The detail screen as a list opens it; its ticket types once they arrived. */
	static TicketLyDetailActivity detail(String id) {
		TicketLyDetailActivity activity = start(TicketLyDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TicketLyDetailActivity.class).putExtra("productID", id)
						.putExtra("ly_img", "http://api.travelapp.example/img/x.png"));
		// The ticket types load after the screen starts, and pro_list has children only once they
		// are shown, so callers can read or press rows right after this returns.
		StandIn.await(() -> ((ViewGroup) activity.findViewById(R.id.pro_list)).getChildCount() > 0);
		return activity;
	}

	/** The order form's intent, as the ticket type's button at the position builds it. */
	static Intent orderForm(String id, int position) {
		TicketLyDetailActivity activity = detail(id);
		((ViewGroup) activity.findViewById(R.id.pro_list)).getChildAt(position).findViewById(R.id.ticket_info_submit)
				.performClick();
		// Fails with an AssertionError if the button started anything other than the order form.
		return next(activity, TicketLyOrderInfoActivity.class);
	}

	@Test
	public void showsTheSpotsTicketTypesAndOpensTheOrderNoticeGalleryAndMap() {
		TicketLyDetailActivity activity = detail("1001");
		ViewGroup types = (ViewGroup) activity.findViewById(R.id.pro_list);
		assertEquals("故宫博物院", text(activity, R.id.ticket_name));
		assertEquals("北京市东城区景山前街4号", text(activity, R.id.ticket_ly_address));
		assertEquals("请携带身份证入园", text(activity, R.id.reservations).trim());
		assertEquals(Arrays.asList("成人票", "夜场票"), rows(types, R.id.ticket_info_name));
		// The first type has no payment text, while the second reads 景区现付.
		assertEquals(Arrays.asList("", "景区现付"), rows(types, R.id.ticket_info_type));

		// A click on the whole second row, not its button, also opens the order form, with that
		// row's ticket id 10012 and the spot's product id.
		types.getChildAt(1).performClick();
		Intent order = next(activity, TicketLyOrderInfoActivity.class);
		assertEquals("10012", ((LyTicketInfo.TicketInfoItem) order.getSerializableExtra("ticket_info_bean")).TicketId);
		assertEquals("1001", ((LyTicketInfo) order.getSerializableExtra("ticket_ly")).ProId);

		activity.findViewById(R.id.ticket_notice).performClick();
		// The notice and booking screens are started from the intents the detail screen built, so
		// the check covers the text those intents carry.
		NoticeActivity notice = start(NoticeActivity.class, next(activity, NoticeActivity.class));
		assertEquals("世界上现存规模最大的木质结构古建筑群", text(notice, R.id.ticket_introduction).trim());
		activity.findViewById(R.id.ticket_reservations).performClick();
		IntroductionActivity introduction = start(IntroductionActivity.class, next(activity, IntroductionActivity.class));
		assertEquals("请携带身份证入园", text(introduction, R.id.ticket_introduction).trim());
		activity.findViewById(R.id.ticket_top_image).performClick();
		assertEquals("1001", next(activity, TicketImagerActivity.class).getStringExtra("sceneryId"));
		activity.findViewById(R.id.ticket_address_ly).performClick();
		Intent map = next(activity, ProductAddressMapActivity.class);
		// The coordinates pass as strings under the keys Latitude and longitude, spelled with
		// different case.
		assertEquals("39.918", map.getStringExtra("Latitude"));
		assertEquals("116.397", map.getStringExtra("longitude"));
	}
}
