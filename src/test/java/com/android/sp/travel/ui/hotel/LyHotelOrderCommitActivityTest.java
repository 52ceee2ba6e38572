/*
 * Books partner hotel rooms. hotel opens L301 for two nights from tomorrow, waits for its first
 * page of policies and sets the member, and form presses a policy row's book button and follows it
 * to the order form. pick opens a field's list dialog and clicks a row, type fills a field, and
 * viewOrder waits on a result screen for the success message and the lookup intent. A pay-at-hotel
 * room goes straight to the result screen; a guaranteed late arrival and a prepaid room go through
 * the card form first.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LyHotelOrderCommitActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The partner hotel L301 for two nights, its first page of room policies loaded. */
	private static LyHotelDetailActivity hotel() {
		LyHotelDetailActivity detail = Steps.open(LyHotelDetailActivity.class, new Intent()
				.putExtra("calendar_search", Steps.stay("深圳", "4", 1, 2)).putExtra("hotel_productID", "L301"));
		ListView list = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// The rows must be in before any book button is pressed.
		StandIn.await(() -> list.getAdapter().getCount() == 7);
		// The member is set on the detail screen before any form opens, and the stored memberID
		// "m7" comes from it.
		UserData.setUserData(detail, "m7", "lily", "13800138000");
		return detail;
	}

	/** The order form of the room row's policy, as its book button opens it. */
	private static LyHotelOrderCommitActivity form(LyHotelDetailActivity detail, int row) {
		ListView list = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// The row is drawn fresh with no view to reuse, and its button's click makes the detail
		// screen start the form.
		list.getAdapter().getView(row, null, list).findViewById(R.id.hotel_house_info_buy).performClick();
		return Steps.follow(detail, LyHotelOrderCommitActivity.class);
	}

	private static void pick(Activity screen, int list, int row) {
		screen.findViewById(list).performClick();
		// The row is clicked in the dialog shown last, so pick must open the field's dialog first.
		Steps.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), row);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Clicks the result page's "view order" until the reply has given it the order number. */
	private static Intent viewOrder(Activity result) {
		StandIn.await(() -> "订单已提交成功".equals(Steps.text(result, R.id.success_message)));
		// The view-order button starts nothing until the reply gives the number, so each check
		// clicks it again until an intent is started.
		StandIn.await(() -> {
			result.findViewById(R.id.order_confirm_show_info).performClick();
			return shadowOf(result).peekNextStartedActivity() != null;
		});
		// Taking the intent also removes it from the started list, so later checks start empty.
		return shadowOf(result).getNextStartedActivity();
	}

	@Test
	public void aPayAtHotelRoomIsBookedWithItsArrivalTimeAndCanBeLookedUp() {
		LyHotelOrderCommitActivity form = form(hotel(), 1);
		// Policy row 1 is paid at the hotel: 598 is two nights at 299, as the stored dayPrice
		// "299;299" shows.
		assertEquals("总额：￥598", Steps.text(form, R.id.hotel_order_commit_allmonay));
		// The arrival-time choices depend on the policy; for this one, row 1 is "20:00之前".
		pick(form, R.id.hotel_order_arrive_time_layout, 1);
		type(form, R.id.hotel_order_commit_contacts_name, "李丽");
		type(form, R.id.hotel_order_commit_contacts_num, "13800138000");
		form.findViewById(R.id.hotel_order_commit_buy).performClick();

		LyHotelOrderCommitSuccActivity result = Steps.follow(form, LyHotelOrderCommitSuccActivity.class);
		Intent lookUp = viewOrder(result);
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals(UserOrderInfoActivity.class.getName(), lookUp.getComponent().getClassName());
		assertEquals(order.optString("orderNo"), lookUp.getStringExtra("orderNO"));
		assertEquals("m7", order.optString("memberID"));
		assertEquals("P30111", order.optString("policyId"));
		assertEquals("299;299", order.optString("dayPrice"));
		assertEquals("598", order.optString("totalPirce"));
		assertEquals("20:00之前", order.optString("arriveTime"));
		// The leaving date is day(3): check-in on day(1), out after two nights.
		assertEquals(Steps.day(3), order.optString("leaveDate"));
		// The lookup intent opens the order detail, which fills in once its own reply gives the
		// order number.
		UserOrderInfoActivity info = Steps.open(UserOrderInfoActivity.class, lookUp);
		StandIn.await(() -> !Steps.text(info, R.id.order_status_order_num).isEmpty());
		assertEquals("李丽", Steps.text(info, R.id.order_status_contacts_name));
		assertEquals("13800138000", Steps.text(info, R.id.order_status_contacts_num));
		// The same result screen passed through standIn.offline shows an empty success message.
		assertEquals("", Steps.text(standIn.offline(result), R.id.success_message));
	}

	@Test
	public void aLateArrivalIsGuaranteedByCardForTheFirstNightOfEachRoom() {
		LyHotelOrderCommitActivity form = form(hotel(), 2);
		// Row 1 of the room count is two rooms, the stored rooms "2".
		pick(form, R.id.hotel_order_commit_houseNum_layout, 1);
		pick(form, R.id.hotel_order_arrive_time_layout, 1);
		// The guarantee covers each room's first night: 658 is two first nights at 329, half of
		// each room's 658 for both nights, and the stored total 1316 is both rooms for the whole
		// stay.
		assertEquals("担保：￥658", Steps.text(form, R.id.hotel_order_commit_danbao));
		type(form, R.id.hotel_order_commit_contacts_name, "李丽");
		type(form, R.id.hotel_order_commit_contacts_num, "13800138000");
		form.findViewById(R.id.hotel_order_commit_buy).performClick();

		LyHotelOrderSubmitCard card = Steps.follow(form, LyHotelOrderSubmitCard.class);
		assertEquals("担保金额：￥658", Steps.text(card, R.id.ly_hotel_order_commit_allmonay));
		// Bank row 1 is stored as creditCardType "中国建设银行", and certificate row 0 as certType
		// "身份证".
		pick(card, R.id.ly_hotel_submit_bank_layout, 1);
		type(card, R.id.ly_hotel_submit_card, "6222000011112222");
		type(card, R.id.ly_hotel_submit_credit, "123");
		type(card, R.id.ly_hotel_submit_data, "12/28");
		pick(card, R.id.ly_hotel_submit_type_layout, 0);
		type(card, R.id.ly_hotel_submit_type_num, "440301199001011234");
		type(card, R.id.ly_hotel_submit_have_card_name, "李丽");
		type(card, R.id.ly_hotel_submit_have_card_mobile, "13800138000");
		card.findViewById(R.id.ly_hotel_order_commit_buy).performClick();

		LyHotelOrderSubmitCardSucc result = Steps.follow(card, LyHotelOrderSubmitCardSucc.class);
		viewOrder(result);
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("1316", order.optString("totalPirce"));
		assertEquals("2", order.optString("rooms"));
		assertEquals("18:00之后", order.optString("arriveTime"));
		assertEquals("中国建设银行", order.optString("creditCardType"));
		assertEquals("6222000011112222", order.optString("creditCardNo"));
		assertEquals("身份证", order.optString("certType"));
		assertEquals("", Steps.text(standIn.offline(result), R.id.success_message));
	}

	@Test
	public void depositsAndPrepaymentsCountEveryRoomAndTheCardFormNamesTheFirstMissingField() {
		LyHotelDetailActivity detail = hotel();
		LyHotelOrderCommitActivity guaranteed = form(detail, 3);
		// Policy row 3 with two rooms guarantees 1436, which is 718 per room.
		pick(guaranteed, R.id.hotel_order_arrive_time_layout, 1);
		pick(guaranteed, R.id.hotel_order_commit_houseNum_layout, 1);
		assertEquals("担保：￥1436", Steps.text(guaranteed, R.id.hotel_order_commit_danbao));

		LyHotelOrderCommitActivity prepaid = form(detail, 4);
		// Policy row 4 is prepaid; row 2 is three rooms, and the prepayment 2394 is three times
		// 798.
		pick(prepaid, R.id.hotel_order_commit_houseNum_layout, 2);
		type(prepaid, R.id.hotel_order_commit_contacts_name, "李丽");
		type(prepaid, R.id.hotel_order_commit_contacts_num, "13800138000");
		prepaid.findViewById(R.id.hotel_order_commit_buy).performClick();
		LyHotelOrderSubmitCard card = Steps.follow(prepaid, LyHotelOrderSubmitCard.class);
		assertEquals("预付金额：￥2394", Steps.text(card, R.id.ly_hotel_order_commit_allmonay));
		// The card form checks its fields in order and names the first one missing: the bank
		// before the card number.
		card.findViewById(R.id.ly_hotel_order_commit_buy).performClick();
		assertEquals("请选择发卡银行", StandIn.toast());
		pick(card, R.id.ly_hotel_submit_bank_layout, 0);
		card.findViewById(R.id.ly_hotel_order_commit_buy).performClick();
		assertEquals("请输入信用卡卡号", StandIn.toast());
		// Neither refusal starts a screen.
		assertEquals(null, shadowOf(card).getNextStartedActivity());
	}
}
