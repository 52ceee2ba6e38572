/*
 * Drives the order-and-pay screen for a ticket product. It waits for the ticket price, changes the
 * day through the single-day calendar, raises the count, then tries each payment way from the
 * payment sheet. Each attempt submits an order that the rule's server stores, so the orders list
 * grows with every try. The second test shows that a malformed mobile stops the flow before any
 * sheet opens.
 */
package com.android.sp.travel.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.ProductDetail;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.SingleTravelCalendarActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.ui.wxapi.WXPayEntryActivityTest;
import com.unionpay.uppay.PayActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A ticket order for a chosen day and count, paid through UnionPay, Alipay or WeChat: all unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderCommitActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Pressing buy opens a dialog of payment ways, and the way's view id picks one, so the dialog
	 * must be the latest one shown.
	 */
	private static void pay(TicketOrderCommitActivity activity, int way) {
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(way).performClick();
	}

	/**
	 * Polls until the activity has started a screen, since that can happen after the click
	 * returns. The one-element array lets the lambda hand the intent out.
	 */
	private static Intent next(TicketOrderCommitActivity activity) {
		Intent[] next = new Intent[1];
		StandIn.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void ordersTicketsForADayAndPaysUnpaid() throws Exception {
		UserData.setUserData(RuntimeEnvironment.getApplication(), "1000", "lily", "13800138000");
		ProductDetail product = new ProductDetail();
		product.productId = "101";
		product.productName = "故宫门票";
		product.productType = "1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketOrderCommitActivity.class)
				.putExtra("product_detail", product).putExtra("pro_ticket_id", "T1");
		TicketOrderCommitActivity activity = Robolectric.buildActivity(TicketOrderCommitActivity.class, intent).setup().get();
		// ticketPrice stays null until the price for the day has loaded, so the wait marks the end
		// of that request.
		StandIn.await(() -> activity.ticketPrice != null);
		assertEquals("\uffe5 60/张", activity.priceView.getText().toString());

		// The day after tomorrow, from the single-day calendar.
		activity.findViewById(R.id.vacation_order_commit_data).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		SingleTravelCalendarActivity calendar = Robolectric.buildActivity(SingleTravelCalendarActivity.class, pick).setup().get();
		((ListView) calendar.findViewById(R.id.travel_calendar_list)).performItemClick(null, 2, 2);
		// Cleared before the calendar result, so the next wait sees the price fetched for the new
		// day, not the old one.
		activity.ticketPrice = null;
		shadowOf(activity).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		StandIn.await(() -> activity.ticketPrice != null);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(Util.getNowTime(day.getTime()), ((TextView) activity.findViewById(R.id.ticket_ly_info_data)).getText().toString());

		activity.findViewById(R.id.ticket_ly_count_add).performClick();
		// Two tickets at 60 come to 120, less the 10 shown as reduced, which gives 110.
		assertEquals("￥110", activity.totalPriceView.getText().toString());
		assertEquals("已减10元", activity.reductionView.getText().toString());

		pay(activity, R.id.yinlian_pay_layout);
		Intent unionPay = next(activity);
		PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, unionPay).setup().get();
		// The UnionPay screen's result goes back to this screen, which then opens
		// PaymentFailActivity.
		shadowOf(activity).receiveResult(unionPay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		assertEquals(PaymentFailActivity.class.getName(), next(activity).getComponent().getClassName());
		List<JSONObject> orders = standIn.server.stored("orders");
		// The stored order keeps ticket fields under hotel names: the count as houseCount and the
		// day as inHotelTime.
		assertEquals("110", orders.get(0).getString("price"));
		assertEquals("2", orders.get(0).getString("houseCount"));
		assertEquals(Util.getNowTime(day.getTime()), orders.get(0).getString("inHotelTime"));
		assertEquals("1000", orders.get(0).getString("memberID"));

		pay(activity, R.id.ali_pay_layout);
		assertEquals(PaymentFailActivity.class.getName(), next(activity).getComponent().getClassName());
		pay(activity, R.id.wx_pay_layout);
		// WeChat cannot start here, so a toast shows, and by then three orders are stored, one for
		// each try.
		StandIn.await(() -> "无法启动微信支付".equals(StandIn.toast()));
		assertEquals(3, orders.size());
		assertEquals("70", orders.get(2).getString("orderPayState"));
		// WeChat's reply (cancelled) leads to the fail page of the order that this screen was paying.
		OrderSubmit paying = (OrderSubmit) WXPayEntryActivityTest.pageAfter(-2).getSerializableExtra("order_submit");
		// The WeChat reply's fail page carries the third order, the one from the WeChat try, with
		// this screen's product name and total.
		assertEquals(orders.get(2).getString("orderNo"), paying.orderNO);
		assertEquals("故宫门票", paying.proName);
		assertEquals("110", paying.payTotal);
	}

	@Test
	public void aWrongMobileStopsTheOrder() {
		ProductDetail product = new ProductDetail();
		product.productId = "101";
		product.productType = "1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketOrderCommitActivity.class)
				.putExtra("product_detail", product).putExtra("pro_ticket_id", "T1");
		TicketOrderCommitActivity activity = Robolectric.buildActivity(TicketOrderCommitActivity.class, intent).setup().get();
		StandIn.await(() -> activity.ticketPrice != null);
		((EditText) activity.findViewById(R.id.vacation_order_commit_contacts_name)).setText("lily");
		((EditText) activity.findViewById(R.id.vacation_order_commit_contacts_num)).setText("1380013800");
		// The mobile has ten digits, one short of the eleven used elsewhere, so it is rejected
		// with a toast before the payment dialog appears.
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("联系人手机号码不符合规则", StandIn.toast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
