/*
 * Drives the flash-sale purchase screen under Robolectric against the StandIn rule's server. Each
 * test opens the screen for a sale ID through open, which waits until the product name is filled
 * in. The tests then check the order stored under "orders", the payment screen that is launched,
 * and the toast or the button state. Sale 801 acts as a running sale and 803 as a sold-out one.
 * The payment result is fed back with receiveResult so the failure-page launch can be checked.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RushPurchaseActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * The sale ID travels in the "rush_time" extra. Waiting for a non-empty pro_name ensures the
	 * product has loaded, so later checks on price and button state don't race that load.
	 */
	private static RushPurchaseActivity open(String flashSaleID) {
		RushPurchaseActivity activity = Robolectric.buildActivity(RushPurchaseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RushPurchaseActivity.class).putExtra("rush_time", flashSaleID))
				.setup().get();
		StandIn.await(() -> ((TextView) activity.findViewById(R.id.pro_name)).length() > 0);
		return activity;
	}

	@Test
	public void aRunningSaleIsOrderedAndPaid() throws Exception {
		RushPurchaseActivity activity = open("801");
		// The shown total for one item at the sale price of 39 matches the buyCount 1 and price 39
		// later stored on the order.
		assertEquals("订单总额：￥39", ((TextView) activity.findViewById(R.id.pay_total)).getText().toString());
		((EditText) activity.findViewById(R.id.contacts_name)).setText("李雷");
		((EditText) activity.findViewById(R.id.mobile)).setText("13800138000");
		activity.findViewById(R.id.rush_purchase_submit).performClick();
		// Submission is asynchronous: the order must reach the server and the pay screen must be
		// started before the stored order can be read, so the test waits for a pending
		// start-for-result.
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("801", order.getString("flashSaleID"));
		assertEquals("7001", order.getString("productID"));
		assertEquals("1", order.getString("buyCount"));
		assertEquals("39", order.getString("price"));
		assertEquals("李雷", order.getString("contact"));
		// getNextStartedActivityForResult consumes the started intent, so it is read once here and
		// reused for receiveResult below.
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen's tn extra is the order number with a "TN" prefix; for example, order 123
		// gives TN123.
		assertEquals("TN" + order.getString("orderNo"), pay.getStringExtra("tn"));

		// The pay stand-in answers unpaid: the failure page shows the order.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		Intent fail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentFailActivity.class.getName(), fail.getComponent().getClassName());
		// The failure page is handed the same order, matched by number, through the serializable
		// "order_submit" extra.
		assertEquals(order.getString("orderNo"), ((OrderSubmit) fail.getSerializableExtra("order_submit")).orderNO);
	}

	@Test
	public void aSoldOutSaleCannotBeSubmitted() {
		RushPurchaseActivity activity = open("803");

		Button submit = (Button) activity.findViewById(R.id.rush_purchase_submit);
		// For a sold-out sale the button is disabled and its text reads 已抢光, so the form cannot be
		// submitted.
		assertFalse(submit.isEnabled());
		assertEquals("已抢光", submit.getText().toString());
	}

	@Test
	public void contactsAreRequired() {
		RushPurchaseActivity activity = open("801");
		((EditText) activity.findViewById(R.id.mobile)).setText("13800138000");
		activity.findViewById(R.id.rush_purchase_submit).performClick();
		StandIn.await(() -> true);

		// An empty contact name is refused with a toast. The empty orders list shows that no order
		// reached the server.
		assertEquals("联系人姓名不能为空", StandIn.toast());
		assertTrue(standIn.server.stored("orders").isEmpty());
	}
}
