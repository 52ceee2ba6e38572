/*
 * Before each test an order is created on standIn.server with a contact and mobile, and
 * OrderSuccessResultActivity is opened with its number under "orderSuccessResultID". The tests
 * follow the result page to the order detail for a logged-in member, to login for an anonymous
 * one, and home from its header button. They also drive UserOrderInfoActivity's pay and hotline
 * actions. PayActivity's static pay result is set only inside a test and reset by the @After.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.MainTabActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderSuccessResultActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private String orderNo;
	private OrderSuccessResultActivity result;

	/** The result page as UserOrderStatusActivity opens it after a payment. */
	@Before
	public void anOrder() throws Exception {
		Map<String, String> p = new HashMap<>();
		// Member 1000 is the id showsTheOrderItLeadsTo logs in with.
		p.put("memberID", "1000");
		p.put("contact", "李丽");
		p.put("mobile", "13800138000");
		orderNo = standIn.server.order(p, "2", "三亚湾酒店", "580", "2026-12-20").getString("orderNo");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSuccessResultActivity.class)
				.putExtra("orderSuccessResultID", orderNo);
		result = Robolectric.buildActivity(OrderSuccessResultActivity.class, intent).setup().get();
	}

	@After
	public void unpaid() {
		PayActivity.setPayResult(null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderItLeadsTo() {
		// Logged in as member 1000, the order's owner, the button opens the order detail instead
		// of login.
		UserData.setUserData(result, "1000", "13800138000", "13800138000");
		result.findViewById(R.id.query_single_order_info).performClick();
		Intent info = shadowOf(result).getNextStartedActivity();
		assertEquals(orderNo, info.getStringExtra("orderNO"));

		UserOrderInfoActivity order = Robolectric.buildActivity(UserOrderInfoActivity.class, info).setup().get();
		// The detail loads asynchronously, and the order number field being filled marks that it
		// has arrived.
		StandIn.await(() -> text(order, R.id.order_status_order_num).length() > 0);
		assertEquals("三亚湾酒店", text(order, R.id.order_product_name));
		// The fields show the order as created: confirmed but unpaid, the total prefixed with ￥,
		// and the contact passed in @Before.
		assertEquals("已确认，未付款", text(order, R.id.order_status_status));
		assertEquals("￥580", text(order, R.id.order_status_pay));
		assertEquals("2026-12-20", text(order, R.id.order_status_checkin));
		assertEquals("李丽", text(order, R.id.order_status_contacts_name));
		// The pay section is visible for this unpaid order.
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_status_pay_layout).getVisibility());
	}

	@Test
	public void theOrderDetailPaysItThroughUnionPayAndLeftUnpaidOffersTheHotline() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderInfoActivity.class).putExtra("orderNO", orderNo);
		UserOrderInfoActivity order = Robolectric.buildActivity(UserOrderInfoActivity.class, intent).setup().get();
		StandIn.await(() -> order.findViewById(R.id.order_status_pay_layout).getVisibility() == View.VISIBLE);
		// The first payment runs with no pay result set, which leaves the order unpaid.
		UserOrderStatusActivityTest.pay(order, R.id.order_status_setting, orderNo);
		// The header's right button opens a sheet dialog, and its first child is tapped to dial
		// the hotline.
		order.findViewById(R.id.header_iv_right_for_right).performClick();
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(0).performClick();
		assertEquals("tel:4000000000", shadowOf(order).getNextStartedActivity().getDataString());
		// Robolectric lists the call among the for-result starts too; it is taken off before paying.
		shadowOf(order).getNextStartedActivityForResult();
		PayActivity.setPayResult("success");
		// With the result set to success, paying again starts the result page for this order.
		UserOrderStatusActivityTest.pay(order, R.id.order_status_setting, orderNo);
		Intent paid = shadowOf(order).getNextStartedActivity();
		assertEquals(OrderSuccessResultActivity.class.getName(), paid.getComponent().getClassName());
		// The number arrives as a Serializable extra, and assertEquals compares it with the String
		// through equals.
		assertEquals(orderNo, paid.getSerializableExtra("orderSuccessResultID"));
	}

	@Test
	public void anAnonymousUserLogsInFirstAndDoneGoesHome() {
		// No UserData is set here, so the order-info button leads to login.
		result.findViewById(R.id.query_single_order_info).performClick();
		Intent login = shadowOf(result).getNextStartedActivity();
		assertEquals(UserLoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());

		result.findViewById(R.id.header_iv_right_bt).performClick();
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		// The header's right button goes home and finishes the result page.
		assertTrue(result.isFinishing());
	}
}
