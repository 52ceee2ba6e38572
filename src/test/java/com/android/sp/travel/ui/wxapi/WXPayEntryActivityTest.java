package com.android.sp.travel.ui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's payment reply leads to the success page (0) or the fail page (-1, -2), with the order
 * that the paying screen stored in PaymentOrderInfo before its request.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** Hands WeChat's payment reply with the code to the entry screen; the page that it opens. */
	public static Intent pageAfter(int errCode) {
		WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		resp.errCode = errCode;
		activity.onResp(resp);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The page that the reply opens, with the name and total that its 重新支付 sends; the number it shows. */
	private static String shownOn(Class<? extends Activity> page, int errCode, int numberView) {
		Intent intent = pageAfter(errCode);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		OrderSubmit order = (OrderSubmit) intent.getSerializableExtra("order_submit");
		assertEquals("三亚湾酒店", order.proName);
		assertEquals("580", order.payTotal);
		TextView number = (TextView) Robolectric.buildActivity(page, intent).setup().get().findViewById(numberView);
		return number.getText().toString();
	}

	@Test
	public void leadsToTheSuccessOrFailPageOfTheOrderBeingPaid() {
		PaymentOrderInfo.getInstance(RuntimeEnvironment.getApplication()).setOrderInfo("CFD00000042", "三亚湾酒店", "2", "580");
		assertEquals("CFD00000042", shownOn(PaymentSuccessActivity.class, 0, R.id.order_no_success));
		assertEquals("CFD00000042", shownOn(PaymentFailActivity.class, -1, R.id.payment_order_fail));
		assertEquals("CFD00000042", shownOn(PaymentFailActivity.class, -2, R.id.payment_order_fail));
	}
}
