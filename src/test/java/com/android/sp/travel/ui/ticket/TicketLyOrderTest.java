/*
 * Covers the partner's ticket order form and the commit screen it leads to. Each form comes from
 * TicketLyDetailActivityTest.orderForm for a spot id and a ticket type row, so the form gets the
 * same intent a real tap builds. The tests trace the count and total, the date picked from the
 * ticket calendar, the stored order fields, the contact checks, a refused submission and a date
 * with no tickets. Orders are read back from the rule's server under orders.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static com.android.sp.travel.ui.ticket.TicketLyDetailActivityTest.orderForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.TicketCalendarActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketLyOrderTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static void fill(TicketLyOrderInfoActivity form, String contact, String mobile) {
		((EditText) form.findViewById(R.id.ticket_ly_info_contacts)).setText(contact);
		((EditText) form.findViewById(R.id.ticket_ly_info_contacts_phone)).setText(mobile);
	}

	@Test
	public void ordersTicketsForADayOfTheCalendarAndStoresThemForTheMember() throws Exception {
		TicketLyOrderInfoActivity form = start(TicketLyOrderInfoActivity.class, orderForm("1001", 0));
		// The first type's date defaults to today, and the count starts at one, its lowest, so the
		// minus button is off.
		assertEquals(LocalDate.now().toString(), text(form, R.id.ticket_ly_info_data));
		assertFalse(form.findViewById(R.id.ticket_ly_count_cut).isEnabled());
		form.findViewById(R.id.ticket_ly_count_add).performClick();
		form.findViewById(R.id.ticket_ly_count_add).performClick();
		// Two presses take the count from 1 to 3 at 55 each, giving 3 × 55 = 165. Since 3 is this
		// type's highest count, plus turns off.
		assertEquals("订单总额￥165", text(form, R.id.ticket_ly_info_allmonay));
		assertFalse(form.findViewById(R.id.ticket_ly_count_add).isEnabled());

		form.findViewById(R.id.ticket_ly_data_layout).performClick();
		Intent pick = next(form, TicketCalendarActivity.class);
		TicketCalendarActivity calendar = start(TicketCalendarActivity.class, pick);
		tap((ListView) calendar.findViewById(R.id.ticket_calendar_list), 2);
		// The calendar's result for row 2 is handed back by hand, and the date field moves to two
		// days after today.
		shadowOf(form).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		String day = LocalDate.now().plusDays(2).toString();
		assertEquals(day, text(form, R.id.ticket_ly_info_data));

		fill(form, "李雷", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		// The member is set after pressing buy but before the commit screen starts, and the stored
		// order carries m7 as memberID.
		UserData.setUserData(form, "m7", "lilei", "13800138000");
		TicketLyCommitActivity result = start(TicketLyCommitActivity.class, next(form, TicketLyCommitActivity.class));
		StandIn.await(() -> text(result, R.id.success_message).startsWith("恭喜"));

		// The first stored order holds the form's values: policy 10011 for the first ticket type
		// of spot 1001, a count of 3 and a total of 165.
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("1", order.getString("typeID"));
		assertEquals("m7", order.getString("memberID"));
		assertEquals("10011", order.getString("policyId"));
		assertEquals("3", order.getString("ticketsQty"));
		assertEquals("165", order.getString("total"));
		assertEquals(day, order.getString("travelDate"));
		assertEquals("李雷", order.getString("contact"));
		result.findViewById(R.id.order_confirm_show_info).performClick();
		assertEquals(order.getString("orderNo"), next(result, UserOrderInfoActivity.class).getStringExtra("orderNO"));
	}

	@Test
	public void theUseDateIsTheLaterOfTodayAndTheSaleStart() {
		TicketLyOrderInfoActivity form = start(TicketLyOrderInfoActivity.class, orderForm("1001", 1));
		// Row 1's ticket type starts sale three days out, so the form opens on that day rather
		// than today.
		assertEquals(LocalDate.now().plusDays(3).toString(), text(form, R.id.ticket_ly_info_data));
	}

	@Test
	public void theFormWantsAContactAndAMobile() {
		TicketLyOrderInfoActivity form = start(TicketLyOrderInfoActivity.class, orderForm("5001", 0));
		// A contact of one space counts as empty. The empty mobile is checked next, and no screen
		// starts for either case.
		fill(form, " ", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		assertEquals("联系人不能为空", StandIn.toast());
		fill(form, "李雷", "");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		assertEquals("手机号码不能为空", StandIn.toast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anOrderThePartnerRefusesIsNotReportedAsBooked() {
		// The submit path answers with a failure, so the commit screen shows no success text and
		// shows a network toast instead.
		standIn.server.on("tongcheng/ScenicSpot/SubmitSceneryOrder.aspx", p -> StubServer.fail("门票已售完"));
		TicketLyOrderInfoActivity form = start(TicketLyOrderInfoActivity.class, orderForm("1001", 0));
		fill(form, "李雷", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		TicketLyCommitActivity result = start(TicketLyCommitActivity.class, next(form, TicketLyCommitActivity.class));
		// Waits for whichever comes first, a toast or any message text, before asserting that
		// neither is a success.
		StandIn.await(() -> StandIn.toast() != null || !text(result, R.id.success_message).isEmpty());
		assertFalse(text(result, R.id.success_message).startsWith("恭喜"));
		assertEquals("网络不给力，请稍后再试", StandIn.toast());
	}

	@Test
	public void aDayWithoutTicketsStoresNothingAndLeadsBackToTheForm() {
		TicketLyOrderInfoActivity form = start(TicketLyOrderInfoActivity.class, orderForm("1002", 0));
		fill(form, "李雷", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		// The commit intent's useDate is moved 91 days ahead, to a day with no tickets, before the
		// screen starts.
		Intent commit = next(form, TicketLyCommitActivity.class).putExtra("useDate", LocalDate.now().plusDays(91).toString());
		TicketLyCommitActivity result = start(TicketLyCommitActivity.class, commit);
		StandIn.await(() -> text(result, R.id.success_message).equals("对应旅游日期内没有门票"));
		assertTrue(standIn.server.stored("orders").isEmpty());
		result.findViewById(R.id.order_confirm_show_info).performClick();
		// With nothing ordered, the confirm button closes the commit screen.
		assertTrue(result.isFinishing());
	}
}
