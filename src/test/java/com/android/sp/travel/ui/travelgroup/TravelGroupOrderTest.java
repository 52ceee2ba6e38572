/*
 * Walks the group-tour order form for tour 2501, opened through
 * TravelGroupDetailActivityTest.orderForm at a chosen departure. Departure 0 is paid directly:
 * submitting starts PayActivity, its result is fed back to the form, and the form then opens the
 * success or failure screen. The order stored by the server is checked field by field. Departure 1
 * is instead submitted for confirmation and opens TravelGroupOrderConfirmActivity. PayActivity's
 * result is held statically, so it is cleared after each test.
 */
package com.android.sp.travel.ui.travelgroup;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivityTest.orderForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.ContactsBean;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.unionpay.uppay.PayActivity;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelGroupOrderTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void unpaid() {
		// Otherwise a pay result set in one test would carry into the next.
		// anUnpaidOrderShowsThePaymentFailure sets no result and relies on this null.
		PayActivity.setPayResult(null);
	}

	/**
	 * contact and mobile are written into the contact fields; an empty string leaves a field
	 * empty, either to test that case or to fill it another way.
	 */
	private static TravelGroupOrderCommitActivity form(int departure, String contact, String mobile) {
		TravelGroupOrderCommitActivity form = start(TravelGroupOrderCommitActivity.class, orderForm("2501", departure));
		((EditText) form.findViewById(R.id.travel_group_commit_contacts_name)).setText(contact);
		((EditText) form.findViewById(R.id.travel_group_commit_contacts_phone)).setText(mobile);
		return form;
	}

	/** Submits the form and answers its pay screen as the UnionPay stand-in does; the screen shown then. */
	private static Intent submitAndPay(TravelGroupOrderCommitActivity form) {
		form.findViewById(R.id.travel_group_commit_buy).performClick();
		Intent[] pay = new Intent[1];
		// The array lets the lambda keep the started intent while the condition checks it for
		// null, so the wait ends once the submit has started the pay screen.
		StandIn.await(() -> (pay[0] = shadowOf(form).getNextStartedActivity()) != null);
		assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
		PayActivity screen = start(PayActivity.class, pay[0]);
		// The pay screen's result is fed back to the form by hand, and the screen the form starts
		// in response is returned.
		shadowOf(form).receiveResult(pay[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void ordersForTravellersWithInsuranceAndPays() throws Exception {
		UserData.setUserData(RuntimeEnvironment.getApplication(), "m8", "meimei", "13900139000");
		// User m8 is logged in first, so the stored order is expected to carry memberID m8.
		TravelGroupOrderCommitActivity form = form(0, "", "13900139000");
		assertEquals("￥2980/人", text(form, R.id.travel_group_commit_man_price));
		form.findViewById(R.id.man_count_add).performClick();
		form.findViewById(R.id.kid_count_add).performClick();
		// Two adults at 2980 make 5960, so the total of 7450 leaves 1490 for the one child.
		assertEquals("￥7450", text(form, R.id.travel_group_commit_allmonay));
		form.findViewById(R.id.travel_group_order_commit_insurance_ck).performClick();
		// Ticking insurance adds 20 for each of the three travellers, 60 in all, which gives 7510.
		assertEquals("￥7510", text(form, R.id.travel_group_commit_allmonay));
		assertEquals("20元 *3份", text(form, R.id.travel_group_commit_insurance));

		form.findViewById(R.id.travel_group_commit_add).performClick();
		Intent contacts = next(form, TravelGroupContactsActivity.class);
		ContactsBean traveller = new ContactsBean();
		traveller.name = "韩梅梅";
		// A traveller returned from the contacts screen fills the empty contact-name field.
		shadowOf(form).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("contact_bean", traveller));
		assertEquals("韩梅梅", text(form, R.id.travel_group_commit_contacts_name));

		PayActivity.setPayResult("success");
		Intent paid = submitAndPay(form);
		assertEquals(PaymentSuccessActivity.class.getName(), paid.getComponent().getClassName());
		JSONObject order = standIn.server.stored("orders").get(0);
		// The success screen receives the number the server gave to the stored order.
		assertEquals(order.getString("orderNo"), ((OrderSubmit) paid.getSerializableExtra("order_submit")).orderNO);
		assertEquals("25", order.getString("typeID"));
		assertEquals("m8", order.getString("memberID"));
		assertEquals("2", order.getString("adultCount"));
		assertEquals("1", order.getString("kidCount"));
		assertEquals("7510", order.getString("price"));
		assertEquals("I01", order.getString("insuranceID"));
		assertEquals("60", order.getString("insuranceFee"));
		assertEquals("3", order.getString("insuranceQty"));
		// The departure is the one seven days ahead, which row 0 of the detail's picker shows.
		assertEquals(LocalDate.now().plusDays(7).toString(), order.getString("inHotelTime"));
		assertEquals("韩梅梅", order.getString("contact"));
	}

	@Test
	public void anUnpaidOrderShowsThePaymentFailure() {
		Intent shown = submitAndPay(form(0, "韩梅梅", "13900139000"));
		assertEquals(PaymentFailActivity.class.getName(), shown.getComponent().getClassName());
		// Without a pay result the form shows the failure screen, and the stored order's
		// orderPayState is expected to be 70.
		assertEquals("70", standIn.server.stored("orders").get(0).optString("orderPayState"));
	}

	@Test
	public void aDepartureThatNeedsConfirmationIsSubmittedToWait() throws Exception {
		TravelGroupOrderCommitActivity form = form(1, "韩梅梅", "13900139000");
		// For this departure the buy button opens the confirmation screen instead of a pay screen.
		form.findViewById(R.id.travel_group_commit_buy).performClick();
		TravelGroupOrderConfirmActivity result = start(TravelGroupOrderConfirmActivity.class,
				next(form, TravelGroupOrderConfirmActivity.class));
		StandIn.await(() -> "订单已提交，请等待确认".equals(text(result, R.id.success_message)));
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("40", order.getString("orderState"));
		// The stored order is expected to carry orderState 40 and a price of 3180.
		assertEquals("3180", order.getString("price"));
		result.findViewById(R.id.order_confirm_show_info).performClick();
		assertEquals(order.getString("orderNo"), next(result, UserOrderInfoActivity.class).getStringExtra("orderNO"));
	}

	@Test
	public void theFormKeepsCountsInBoundsAndWantsAContactAndAMobile() {
		TravelGroupOrderCommitActivity form = form(0, "", "13900139000");
		// Both minus buttons start disabled, with the adults at one and the children at their
		// minimum.
		assertFalse(form.findViewById(R.id.man_count_cut).isEnabled());
		assertFalse(form.findViewById(R.id.kid_count_cut).isEnabled());
		for (int i = 0; i < 4; i++) {
			form.findViewById(R.id.man_count_add).performClick();
		}
		// Four taps from the starting single adult reach five, and the plus button is then
		// disabled, so five is the most adults allowed.
		assertEquals("5", text(form, R.id.travel_group_commit_man));
		assertFalse(form.findViewById(R.id.man_count_add).isEnabled());

		form.findViewById(R.id.travel_group_commit_buy).performClick();
		assertEquals("请输入联系人姓名", StandIn.toast());
		((EditText) form.findViewById(R.id.travel_group_commit_contacts_name)).setText("韩梅梅");
		((EditText) form.findViewById(R.id.travel_group_commit_contacts_phone)).setText("1390013900");
		form.findViewById(R.id.travel_group_commit_buy).performClick();
		assertEquals("请输入正确的手机号码", StandIn.toast());
		StandIn.await(() -> true);
		// Neither failed submit may start a screen or store an order.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(standIn.server.stored("orders").isEmpty());
	}

	@Test
	public void showsTheInsuranceAndTheBookingNotice() {
		TravelGroupOrderCommitActivity form = form(0, "", "");
		form.findViewById(R.id.travel_group_order_commit_insurance).performClick();
		TravelGroupInsuranceActivity insurance = start(TravelGroupInsuranceActivity.class,
				next(form, TravelGroupInsuranceActivity.class));
		// The insurance page shows the name, the price per share and the cover, separated by
		// newlines.
		assertEquals("旅游意外险\n￥20/份\n\n意外伤害保额20万元", text(insurance, R.id.travel_group_introduction));
		form.findViewById(R.id.travel_group_order_commit_notice_info).performClick();
		TravelGroupNoticeActivity notice = start(TravelGroupNoticeActivity.class, next(form, TravelGroupNoticeActivity.class));
		assertEquals("预订须知", text(notice, R.id.header_tv_text_content));
		// The notice page gets its header and the booking text from the tour.
		assertEquals("请出发前7天完成预订，儿童指2-12岁", text(notice, R.id.travel_group_introduction));
	}
}
