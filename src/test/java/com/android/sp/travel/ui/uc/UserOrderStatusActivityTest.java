/*
 * Tests the order detail screen, opened with a UserOrderBean built from a stored order. The shared
 * pay helper taps a pay button and waits for the request for a result. It then checks the tn
 * extra, runs PayActivity on that intent and feeds its result back, so the screen's own result
 * handling runs. PayActivity.setPayResult chooses the answer before paying, and @After resets it
 * so later tests start from the default. The tests cover a success leading to the success screen,
 * an unpaid answer revealing the hotline views, and the state combinations that hide the pay area.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.UserOrderBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.OrderSuccessResultActivity;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserOrderStatusActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void unpaid() {
		// The pay result is static, so without this reset it would carry over into later tests.
		PayActivity.setPayResult(null);
	}

	/** The detail of an order as UserOrderActivity opens it. */
	private UserOrderStatusActivity open(String state, String payState, String from) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("memberID", "1000");
		p.put("contact", "李丽");
		p.put("mobile", "13800138000");
		JSONObject order = standIn.server.order(p, "2", "三亚湾酒店", "580", "2026-12-20").put("orderState", state)
				.put("orderPayState", payState).put("from", from);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderStatusActivity.class)
				.putExtra("UserOrderBean", new UserOrderBean(order));
		return Robolectric.buildActivity(UserOrderStatusActivity.class, intent).setup().get();
	}

	/** Taps pay, waits for the UnionPay screen, runs it and hands its answer back. */
	public static void pay(Activity activity, int payButton, String orderNo) {
		activity.findViewById(payButton).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The request for a result shows up only after a wait, so the helper polls until it is
		// queued.
		StandIn.await(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent plugin = shadow.getNextStartedActivityForResult().intent;
		// Also takes the same start off the plain started-activity queue, so callers that read
		// getNextStartedActivity later see only what the result handling started.
		shadow.getNextStartedActivity();
		// The transaction number is TN followed by the order number shown on the screen.
		assertEquals("TN" + orderNo, plugin.getStringExtra("tn"));
		// Only create is run, and the result code and intent are read right after, so the pay
		// screen has set them by then.
		Activity payScreen = Robolectric.buildActivity(PayActivity.class, plugin).create().get();
		// Hands the pay screen's answer back with the original request intent, as the framework
		// would.
		shadow.receiveResult(plugin, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
	}

	@Test
	public void paysAConfirmedUnpaidOrderThroughUnionPay() throws Exception {
		UserOrderStatusActivity activity = open("30", "70", "CFD");
		assertEquals("已确认，未付款", ((TextView) activity.findViewById(R.id.order_status_status)).getText().toString());
		assertEquals("李丽", ((TextView) activity.findViewById(R.id.order_status_contacts_name)).getText().toString());
		String orderNo = ((TextView) activity.findViewById(R.id.order_status_order_num)).getText().toString();
		// Must be set before pay; without it, as in the next test, the answer is not a success.
		PayActivity.setPayResult("success");
		pay(activity, R.id.order_status_setting, orderNo);

		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderSuccessResultActivity.class.getName(), result.getComponent().getClassName());
		// The success screen gets the same order number the detail screen showed.
		assertEquals(orderNo, result.getSerializableExtra("orderSuccessResultID"));
	}

	@Test
	public void anUnpaidAnswerOffersTheHotline() throws Exception {
		UserOrderStatusActivity activity = open("30", "70", "CFD");
		pay(activity, R.id.order_status_setting, ((TextView) activity.findViewById(R.id.order_status_order_num)).getText().toString());
		// A non-success answer starts no screen; instead the two header views below become
		// visible.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.header_iv_right_for_right).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.is_show_phone).getVisibility());
	}

	@Test
	public void onlyConfirmedUnpaidOrdersOfferPayment() throws Exception {
		// Each row differs from the payable 30/70/CFD in exactly one field: pay state, order
		// state, then source.
		String[][] orders = { { "30", "80", "CFD" }, { "40", "70", "CFD" }, { "30", "70", "TC" } };
		for (String[] o : orders) {
			assertEquals(View.GONE, open(o[0], o[1], o[2]).findViewById(R.id.order_status_pay_layout).getVisibility());
		}
	}
}
