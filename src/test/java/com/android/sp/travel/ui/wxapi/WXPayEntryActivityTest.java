package com.android.sp.travel.ui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's payment reply leads to the success page (0) or the fail page (-1, -2). */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private static String pageAfter(int errCode) {
		WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);
		com.b.a.b.d.b resp = new com.b.a.b.d.b() {
			@Override
			public int a() {
				return 5;
			}
		};
		resp.a = errCode;
		activity.a(resp);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void leadsToTheSuccessOrFailPage() {
		assertEquals(PaymentSuccessActivity.class.getName(), pageAfter(0));
		assertEquals(PaymentFailActivity.class.getName(), pageAfter(-1));
		assertEquals(PaymentFailActivity.class.getName(), pageAfter(-2));
	}
}
