/*
 * Covers special sales, from the sale list through detail and order to payment. detail opens a
 * sale by its ID and waits for the days-left text. orderForm presses buy there and opens the form
 * from the intent started for result, and fill sets the contact fields. Orders placed are read
 * from the rule's server store "orders". Payment runs through PayActivity, and its result is
 * handed back to the form.
 */
package com.android.sp.travel.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.SaleSpecial;
import com.android.sp.travel.bean.SaleSpecialDetail;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.unionpay.uppay.PayActivity;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaleActivitiesTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static SaleDetailActivity detail(String saleId) {
		Intent intent = new Intent().putExtra(SaleSpecial.SpecialSalePro.SPECIAL_PRO_ID, saleId);
		SaleDetailActivity detail = Robolectric.buildActivity(SaleDetailActivity.class, intent).setup().get();
		// The days-left text stays empty until the sale's reply is shown, so its length marks the
		// detail as loaded.
		StandIn.await(() -> text(detail, R.id.remainday).length() > 0);
		return detail;
	}

	/** The order form as the detail's buy button opens it. */
	private static SaleOrderInfoActivity orderForm(String saleId) {
		SaleDetailActivity detail = detail(saleId);
		detail.findViewById(R.id.sale_order_buy).performClick();
		// The form is started for a result, so its intent is taken from the for-result list.
		return Robolectric.buildActivity(SaleOrderInfoActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
	}

	private static void fill(Activity form, String contact, String phone) {
		((EditText) form.findViewById(R.id.ticket_ly_info_contacts)).setText(contact);
		((EditText) form.findViewById(R.id.ticket_ly_info_contacts_phone)).setText(phone);
	}

	@Test
	public void saleTabListsTheSalesAndOpensOne() {
		SaleIndexActivity index = Robolectric.setupActivity(SaleIndexActivity.class);
		ListView list = (ListView) index.findViewById(R.id.sale_list);
		StandIn.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("三亚海景酒店特价房", ((SaleSpecial.SpecialSalePro) list.getAdapter().getItem(1)).title);
		// The list is clicked by position alone; position 1 is sale S02.
		list.performItemClick(null, 1, 1);
		assertEquals("S02", shadowOf(index).getNextStartedActivity().getStringExtra(SaleSpecial.SpecialSalePro.SPECIAL_PRO_ID));
	}

	@Test
	public void detailShowsTheSaleAndBuyOpensTheOrderForm() {
		SaleDetailActivity detail = detail("S01");
		// Sale S01 has three days left and 20 places.
		assertEquals("剩3天", text(detail, R.id.remainday));
		assertEquals("共20席", text(detail, R.id.sale_qty));
		assertEquals("景点介绍：", text(detail, R.id.sale_info_type));
		detail.findViewById(R.id.sale_order_buy).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		assertEquals(SaleOrderInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("S01", ((SaleSpecialDetail.SpecialSellInfo) form.getSerializableExtra("sale_bean")).SpecialSellID);
	}

	@Test
	public void aSoldOutSaleCannotBeBought() {
		SaleDetailActivity detail = detail("S02");
		Button buy = (Button) detail.findViewById(R.id.sale_order_buy);
		assertFalse(buy.isEnabled());
		// A sold-out sale shows its buy button disabled, with the sold-out text.
		assertEquals("已卖光", buy.getText().toString());
	}

	@Test
	public void orderUpToTheLimitIsStoredAndPaid() throws Exception {
		SaleOrderInfoActivity form = orderForm("S01");
		// The member is set on the form before buying, and its ID is stored as memberID.
		UserData.setUserData(form, "m7", "lily", "13800138000");
		// One item costs 68; two presses on add make three, 204.
		assertEquals("￥ 68", text(form, R.id.ticket_ly_info_allmonay));
		form.findViewById(R.id.ticket_ly_count_add).performClick();
		form.findViewById(R.id.ticket_ly_count_add).performClick();
		assertEquals("￥204", text(form, R.id.ticket_ly_info_allmonay));
		// Once the count reaches the limit, add turns off while cut stays enabled.
		assertFalse(form.findViewById(R.id.ticket_ly_count_add).isEnabled()); // limitQty 3
		assertTrue(form.findViewById(R.id.ticket_ly_count_cut).isEnabled());
		form.findViewById(R.id.ticket_ly_data_layout).performClick();
		ListView dates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list);
		// Date row 1 is the day three days after today, shown in ISO form.
		dates.performItemClick(null, 1, 1);
		String useDate = LocalDate.now().plusDays(3).toString();
		assertEquals(useDate, text(form, R.id.ticket_ly_info_data));
		fill(form, "李莉", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		// The pay screen is started for a result after the order reply comes back, so the test
		// waits for it.
		StandIn.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);

		JSONObject stored = standIn.server.stored("orders").get(0);
		assertEquals("m7", stored.getString("memberID"));
		assertEquals("S01", stored.getString("specialSellID"));
		assertEquals("3", stored.getString("buyCount"));
		assertEquals("204", stored.getString("price"));
		assertEquals(useDate, stored.getString("useDate"));
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// The pay result is static, so it is reset in finally to keep other tests from seeing
		// "success".
		PayActivity.setPayResult("success");
		try {
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
			// The pay screen's result goes back to the form, which then opens the payment success
			// screen with the stored order number.
			shadowOf(form).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		} finally {
			PayActivity.setPayResult(null);
		}
		Intent paid = shadowOf(form).getNextStartedActivity();
		assertEquals(PaymentSuccessActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals(stored.getString("orderNo"), ((OrderSubmit) paid.getSerializableExtra("order_submit")).orderNO);
	}

	@Test
	public void anOrderWithoutContactOrRefusedIsNotPlaced() {
		SaleOrderInfoActivity form = orderForm("S03"); // the sale has ended
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		// The blank contact is refused before any order is stored.
		assertEquals("联系人不能为空", StandIn.toast());
		fill(form, "李莉", "13800138000");
		form.findViewById(R.id.ticket_ly_info_buy).performClick();
		// The server's refusal shows as a toast, and no order is stored.
		StandIn.await(() -> "订单提交失败！".equals(StandIn.toast()));
		assertTrue(standIn.server.stored("orders").isEmpty());
	}
}
