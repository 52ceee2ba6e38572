/*
 * Drives the payment fail and success pages, each opened with an OrderSubmit under "order_submit",
 * and checks where their buttons lead. Before each test an unpaid order is created on
 * standIn.server and its number is copied into the shared submit, which open() hands to every page
 * it starts. next() pops the page's next started intent and checks its target class. PayActivity
 * keeps the pay result in a static setting, so a test that sets it relies on the @After reset to
 * leave none for the next test.
 */
package com.android.sp.travel.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.MainTabActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.uc.UserLoginAndRegisterActivity;
import com.android.sp.travel.ui.uc.UserOrderStatusActivityTest;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment result pages, as the order screens of every product line open them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentResultTest {

	@Rule
	public StandIn standIn = new StandIn();

	private OrderSubmit submit = new OrderSubmit();

	@Before
	public void anUnpaidOrder() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("memberID", "1000");
		// The order belongs to member 1000, the same id myOrdersAsksForLoginFirst later logs in
		// with, and only the returned orderNo is kept.
		submit.orderNO = standIn.server.order(p, "2", "三亚湾酒店", "580", "2026-12-20").getString("orderNo");
		submit.proName = "三亚湾酒店";
		submit.payTotal = "580";
	}

	@After
	public void unpaid() {
		PayActivity.setPayResult(null);
	}

	private <T extends Activity> T open(Class<T> page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("order_submit", submit);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// Each call removes one intent from the shadow's queue. If nothing was started it returns
		// null and getComponent() throws, which fails the test.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void paysAgainAfterAFailure() {
		PaymentFailActivity fail = open(PaymentFailActivity.class);
		assertEquals(submit.orderNO, ((TextView) fail.findViewById(R.id.payment_order_fail)).getText().toString());
		// Set before pay() so the payment it drives reports success.
		PayActivity.setPayResult("success");
		UserOrderStatusActivityTest.pay(fail, R.id.order_payment, submit.orderNO);

		Intent success = next(fail, PaymentSuccessActivity.class);
		assertEquals(submit.orderNO, ((OrderSubmit) success.getSerializableExtra("order_submit")).orderNO);
		// Handing over to the success page finishes the fail page.
		assertTrue(fail.isFinishing());
	}

	@Test
	public void anUnpaidAnswerStaysOnTheFailPageAndHomeLeavesIt() {
		PaymentFailActivity fail = open(PaymentFailActivity.class);
		// With no pay result set, paying from the fail page starts another fail page for the same
		// order instead of the success page.
		UserOrderStatusActivityTest.pay(fail, R.id.order_payment, submit.orderNO);
		assertEquals(submit.orderNO, ((OrderSubmit) next(fail, PaymentFailActivity.class).getSerializableExtra("order_submit")).orderNO);

		fail = open(PaymentFailActivity.class);
		fail.findViewById(R.id.order_fail_home).performClick();
		// Home reaches MainTabActivity with FLAG_ACTIVITY_CLEAR_TOP set, so screens above an
		// existing main tab are cleared.
		assertTrue((next(fail, MainTabActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void myOrdersAsksForLoginFirst() {
		PaymentSuccessActivity success = open(PaymentSuccessActivity.class);
		assertEquals(submit.orderNO, ((TextView) success.findViewById(R.id.order_no_success)).getText().toString());
		success.findViewById(R.id.order_info_success).performClick();
		Intent login = next(success, UserLoginAndRegisterActivity.class);
		// A cancelled login starts nothing and leaves the page open.
		shadowOf(success).receiveResult(login, Activity.RESULT_CANCELED, new Intent());
		assertNull(shadowOf(success).getNextStartedActivity());
		assertFalse(success.isFinishing());

		UserData.setUserData(success, "1000", "13800138000", "13800138000");
		success.findViewById(R.id.order_info_success).performClick();
		// Once logged in, the button opens MainTabActivity with select set to 2 and finishes the
		// success page.
		assertEquals(2, next(success, MainTabActivity.class).getIntExtra("select", 0));
		assertTrue(success.isFinishing());
	}
}
