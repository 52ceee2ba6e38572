/*
 * Robolectric tests of the flight order list and order detail screens, run against the server held
 * by the StandIn rule. book() signs in member m7, books today's first one-way flight, and waits
 * until the server's orders collection holds the order. Each test calls book() first, because both
 * screens only have data once that order exists. The list test reads the single list item and
 * follows a tap into the detail screen. The detail test checks the shown fields, then pays again
 * by UnionPay and by WeChat from the same screen.
 */
package com.android.sp.travel.ui.airticket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.OrderItem;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirTicketOrderListTest {

	/**
	 * The rule's server holds the users and orders collections that book() fills and that the
	 * assertions read back.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** Member m7 (mobile 13800138000) books the first flight of today one way; its order number. */
	private String book() throws Exception {
		// The server record and the local UserData both name m7, so the order is booked as the
		// member whose list the first test then opens.
		standIn.server.stored("users").add(new JSONObject().put("memberID", "m7").put("mobile", "13800138000"));
		UserData.setUserData(RuntimeEnvironment.getApplication(), "m7", "13800138000", "13800138000");
		AirTicketOrderOneActivity order = Air.orderOne();
		Air.passenger(order, "张三", Air.ADULT, "13800138000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		order.dialog.findViewById(R.id.yinlian_pay_layout).performClick();
		// The order is written to the server asynchronously after the payment choice, so the test
		// polls until orders is non-empty. Calling get(0) before that would fail on an empty list.
		StandIn.await(() -> !standIn.server.stored("orders").isEmpty());
		return standIn.server.stored("orders").get(0).getString("orderNo");
	}

	@Test
	public void listsTheMembersUnpaidFlightOrders() throws Exception {
		String orderNo = book();
		AirTicketOrderListActivity list = Robolectric.setupActivity(AirTicketOrderListActivity.class);
		// The adapter fills asynchronously, so the test waits for exactly the one booked order
		// before casting it. The total 1420 is the same one the booking form shows for one adult.
		StandIn.await(() -> list.orderAdapter.items.size() == 1);
		OrderItem item = (OrderItem) list.orderAdapter.items.get(0);
		assertEquals("北京-上海 MU5102", item.orderName);
		assertEquals("1420", item.totalSum);

		// Tapping row 0 should start the detail activity. The follow helper launches it so that
		// its orderId can be compared with the booked number.
		Air.tap((ListView) list.findViewById(R.id.user_order_list), 0);
		AirticketOrderInfoActivity info = Air.follow(list, AirticketOrderInfoActivity.class);
		assertEquals(orderNo, info.orderId);
	}

	@Test
	public void orderDetailShowsTheFlightAndPaysAgainUnpaid() throws Exception {
		String orderNo = book();
		// The detail screen is opened directly with the orderNo extra, and the await holds until
		// orderInfo has loaded from the server.
		AirticketOrderInfoActivity info = Robolectric.buildActivity(AirticketOrderInfoActivity.class,
				new Intent().putExtra("orderNo", orderNo)).setup().get();
		StandIn.await(() -> info.orderInfo != null);
		assertEquals(orderNo, Air.shown(info, R.id.order_status_order_num));
		assertEquals("1420", Air.shown(info, R.id.order_status_pay));
		assertEquals("北京", Air.shown(info, R.id.city_name));
		assertEquals("虹桥国际机场(T2)", Air.shown(info, R.id.toairport_name));
		assertEquals("东方航空  MU5102", Air.shown(info, R.id.user_order_item_name));
		// For this one-way order the return section stays GONE and exactly one passenger row is
		// listed. The pay bar is VISIBLE because the order is still unpaid.
		assertEquals(View.GONE, info.backLayout.getVisibility());
		assertEquals(1, info.productList.getAdapter().getCount());
		assertEquals(View.VISIBLE, info.payStatusLayout.getVisibility());

		info.findViewById(R.id.sale_order_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yinlian_pay_layout).performClick();
		// The UnionPay attempt ends on PaymentFailActivity carrying the same order. The stored
		// orderPayState stays 70, as it was after the booking.
		Intent result = Air.unionPay(info);
		assertEquals(PaymentFailActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(orderNo, ((OrderSubmit) result.getSerializableExtra("order_submit")).orderNO);
		assertEquals("70", standIn.server.stored("orders").get(0).getString("orderPayState"));

		info.findViewById(R.id.sale_order_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay_layout).performClick();
		// getInstance returns what the screen recorded for the WeChat payment. Its number, name
		// and price must match the order shown above.
		PaymentOrderInfo paying = PaymentOrderInfo.getInstance(info);
		assertEquals(orderNo, paying.getOrderNo());
		assertEquals("北京-上海 MU5102", paying.getName());
		assertEquals("1420", paying.getPrice());
	}
}
