/*
 * Drives the hotel order screen from start to finish. orderForm opens the detail of product 3101
 * for a two-night stay, presses a room row's buy button and follows the started intent into
 * HotelOrderCommitActivity. It then sets a signed-in member, and each test fills the contact
 * fields through fill and presses buy. The first test follows a payable order into PayActivity and
 * back to the unpaid screen, the second follows a room that needs confirmation to the confirm
 * screen and order lookup, and the third checks the form's refusals.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelOrderCommitActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The order screen as the detail's buy button of the room row opens it, for two nights. */
	private static HotelOrderCommitActivity orderForm(int row) {
		// The stay starts one day after today and lasts two nights, so the form's dates run from
		// day(1) to day(3).
		HotelDetailActivity detail = Steps.open(HotelDetailActivity.class, new Intent()
				.putExtra("calendar_search", Steps.stay("深圳", "4", 1, 2)).putExtra("hotel_productID", "3101"));
		ListView rooms = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// Rows can only be clicked once all four rows of the detail list exist.
		StandIn.await(() -> rooms.getAdapter().getCount() == 4);
		rooms.getAdapter().getView(row, null, rooms).findViewById(R.id.hotel_house_info_buy).performClick();
		HotelOrderCommitActivity form = Steps.follow(detail, HotelOrderCommitActivity.class);
		// The member is set on the form after it opens, and its ID "m7" is what the stored order
		// must carry as memberID.
		UserData.setUserData(form, "m7", "lily", "13800138000");
		return form;
	}

	private static void fill(HotelOrderCommitActivity form, String name, String mobile) {
		((EditText) form.findViewById(R.id.hotel_order_commit_contacts_name)).setText(name);
		((EditText) form.findViewById(R.id.hotel_order_commit_contacts_num)).setText(mobile);
	}

	@Test
	public void ordersTwoRoomsAndGoesToUnionPayWhichLeavesItUnpaid() {
		HotelOrderCommitActivity form = orderForm(1);
		assertEquals(Steps.day(1) + "至" + Steps.day(3) + "  共2晚", Steps.text(form, R.id.hotel_order_commit_date));
		form.findViewById(R.id.hotel_order_commit_houseNum_layout).performClick();
		// Row 1 of the room-count dialog is two rooms, as the stored houseCount of "2" shows.
		Steps.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), 1);
		// With two rooms the total is 1552, which makes one room for the two nights 776.
		assertEquals("订单总额：￥1552", Steps.text(form, R.id.hotel_order_commit_allmonay));
		fill(form, "李丽", "13800138000");
		form.findViewById(R.id.hotel_order_commit_buy).performClick();

		// The pay screen starts only after the order reply comes back, so the test waits for a
		// started intent before following it.
		StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		PayActivity pay = Steps.follow(form, PayActivity.class);
		JSONObject order = standIn.server.stored("orders").get(0);
		// The pay screen gets the trade number as "TN" followed by the stored order number.
		assertEquals("TN" + order.optString("orderNo"), pay.getIntent().getStringExtra("tn"));
		assertEquals("m7", order.optString("memberID"));
		assertEquals("1552", order.optString("price"));
		assertEquals("2", order.optString("houseCount"));
		assertEquals("R1011", order.optString("houseType"));
		assertEquals(Steps.day(3), order.optString("outHotelTime"));

		// The pay screen's result, handed back to the form, is one that sends it to the unpaid
		// screen with the same order.
		Steps.answer(form, pay);
		PaymentFailActivity unpaid = Steps.follow(form, PaymentFailActivity.class);
		assertEquals(order.optString("orderNo"), ((OrderSubmit) unpaid.getIntent().getSerializableExtra("order_submit")).orderNO);
		assertEquals("70", order.optString("orderPayState"));
	}

	@Test
	public void aRoomThatNeedsConfirmationIsOrderedWithoutPaymentAndCanBeLookedUp() {
		HotelOrderCommitActivity form = orderForm(2);
		fill(form, "李丽", "13800138000");
		form.findViewById(R.id.hotel_order_commit_buy).performClick();
		HotelOrderConfirmActivity confirm = Steps.follow(form, HotelOrderConfirmActivity.class);
		StandIn.await(() -> "订单已提交成功".equals(Steps.text(confirm, R.id.success_message)));
		// The view-order button starts nothing until the confirm screen has the order number, so
		// each check clicks it again until an intent is started.
		StandIn.await(() -> {
			confirm.findViewById(R.id.order_confirm_show_info).performClick();
			return shadowOf(confirm).peekNextStartedActivity() != null;
		});
		JSONObject order = standIn.server.stored("orders").get(0);
		// Such a room is stored with state "40" and a price of 916, and no payment screen comes on
		// the way.
		assertEquals("40", order.optString("orderState"));
		assertEquals("916", order.optString("price"));
		Intent lookUp = shadowOf(confirm).getNextStartedActivity();
		assertEquals(UserOrderInfoActivity.class.getName(), lookUp.getComponent().getClassName());
		assertEquals(order.optString("orderNo"), lookUp.getStringExtra("orderNO"));
		// The same confirm screen passed through standIn.offline shows an empty success message.
		assertEquals("", Steps.text(standIn.offline(confirm), R.id.success_message));
	}

	@Test
	public void aMissingContactOrABadMobileIsRefusedBeforeAnythingIsSent() {
		HotelOrderCommitActivity form = orderForm(1);
		form.findViewById(R.id.hotel_order_commit_buy).performClick();
		assertEquals("联系人不能为空", StandIn.toast());
		// The ten-digit mobile passes the blank-contact check but fails the mobile rule.
		fill(form, "李丽", "1380013800");
		form.findViewById(R.id.hotel_order_commit_buy).performClick();
		assertEquals("联系人手机号码不符合规则", StandIn.toast());
		StandIn.await(() -> true);
		// Neither refusal reaches the server's store or starts a screen.
		assertTrue(standIn.server.stored("orders").isEmpty());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}
}
