package com.android.sp.travel.ui.airticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirTicketOrderTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void phoneBook() {
		Robolectric.setupContentProvider(Air.PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** Opens the contact picker that the form started, picks the row, hands the pick back. */
	private static void pickContact(Activity form, int row) {
		form.findViewById(R.id.add_contact).performClick();
		ContactActivity contacts = Air.follow(form, ContactActivity.class);
		Air.tap(contacts.contactListView, row);
		assertTrue(contacts.isFinishing());
		shadowOf(form).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
	}

	/** The payment result screen that the form opened, with the order it names. */
	private static String failedOrder(Intent intent) {
		assertEquals(PaymentFailActivity.class.getName(), intent.getComponent().getClassName());
		return ((OrderSubmit) intent.getSerializableExtra("order_submit")).orderNO;
	}

	/** Books again and pays through WeChat: before its request the form stores that order as the one being paid. */
	private void weixinStoresTheOrder(Activity form) throws Exception {
		form.findViewById(R.id.vacation_order_commit_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay_layout).performClick();
		List<JSONObject> orders = standIn.server.stored("orders");
		PaymentOrderInfo paying = PaymentOrderInfo.getInstance(form);
		StandIn.await(() -> orders.size() == 2 && paying.getOrderNo().equals(orders.get(1).optString("orderNo"))
				&& paying.getName().equals(orders.get(1).optString("productName")));
		assertEquals(orders.get(1).getString("price"), paying.getPrice());
	}

	@Test
	public void booksOneWayForTheContactsMemberAndUnionPayLeavesItUnpaid() throws Exception {
		standIn.server.stored("users").add(new JSONObject().put("memberID", "m7").put("mobile", "13800138000"));
		AirTicketOrderOneActivity order = Air.orderOne();
		assertEquals("约2小时10分", Air.shown(order, R.id.plan_time));
		assertEquals("1240", Air.shown(order, R.id.price_ticket));
		assertEquals("160", Air.shown(order, R.id.jijian_ticket));
		assertEquals("1420", Air.shown(order, R.id.vacation_order_commit_priced));
		Air.passenger(order, "张三", Air.ADULT, "");
		pickContact(order, 0);
		assertEquals("13800138000", Air.shown(order, R.id.contact_mobile));

		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		order.dialog.findViewById(R.id.yinlian_pay_layout).performClick();
		Intent result = Air.unionPay(order);

		JSONObject stored = standIn.server.stored("orders").get(0);
		assertEquals(stored.getString("orderNo"), failedOrder(result));
		assertEquals("m7", stored.getString("memberID"));
		assertEquals("MU5102", stored.getString("flightNumber"));
		assertEquals("Y", stored.getString("Position"));
		assertEquals("1420", stored.getString("price"));
		assertEquals("20", stored.getString("InsuPriceTotal"));
		assertEquals("张三", stored.getJSONArray("products").getJSONObject(0).getString("Name"));
		assertEquals("70", stored.getString("orderPayState"));
		weixinStoresTheOrder(order);
	}

	@Test
	public void oneWayTotalFollowsPassengersInsuranceAndDelivery() {
		AirTicketOrderOneActivity order = Air.orderOne();
		order.findViewById(R.id.add_contact_layout).performClick();
		assertEquals("2840", Air.shown(order, R.id.vacation_order_commit_priced)); // (1240 + 50 + 110 + 20) x 2
		((CheckBox) order.findViewById(R.id.baoxian_check)).setChecked(false);
		assertEquals("2800", Air.shown(order, R.id.vacation_order_commit_priced));
		order.contactList.getChildAt(0).findViewById(R.id.contact_cut).performClick();
		assertEquals("1400", Air.shown(order, R.id.vacation_order_commit_priced));

		((CheckBox) order.findViewById(R.id.baoxiao_check)).setChecked(true);
		order.findViewById(R.id.pei_song_layout).performClick();
		order.dialog.findViewById(R.id.feiyong).performClick();
		assertEquals("1410", Air.shown(order, R.id.vacation_order_commit_priced));
		Air.passenger(order, "张三", Air.ADULT, "13800138000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("请输入邮寄地址！", StandIn.toast());
	}

	@Test
	public void passengersNeedValidIdCardsAndNoChildOnThisCabin() {
		AirTicketOrderOneActivity order = Air.orderOne();
		Air.passenger(order, "张三", "110105198805120035", "13800138000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("请输入有效的乘机人身份证号码！", StandIn.toast());

		Air.text(order, R.id.idcard_plan, Air.ADULT);
		order.findViewById(R.id.add_contact_layout).performClick();
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("请输入全部正确的乘机人姓名！", StandIn.toast());

		View second = order.contactList.getChildAt(0);
		((EditText) second.findViewById(R.id.name_plan)).setText("张小三");
		((EditText) second.findViewById(R.id.idcard_plan)).setText(Air.CHILD);
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("次航班儿童不可以购买!", StandIn.toast());
		assertNull(order.dialog);

		// A child after an adult among the other passengers is refused too.
		((EditText) second.findViewById(R.id.idcard_plan)).setText(Air.ADULT);
		order.findViewById(R.id.add_contact_layout).performClick();
		extraPassenger(order.contactList, 1, "张小四", Air.CHILD);
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("次航班儿童不可以购买!", StandIn.toast());
		assertNull(order.dialog);
	}

	private static void extraPassenger(ViewGroup passengers, int row, String name, String idCard) {
		((EditText) passengers.getChildAt(row).findViewById(R.id.name_plan)).setText(name);
		((EditText) passengers.getChildAt(row).findViewById(R.id.idcard_plan)).setText(idCard);
	}

	@Test
	public void returnTripRefusesAChildAfterAnAdultPassenger() {
		AirTicketOrderTwoActivity order = Air.orderTwo();
		Air.passenger(order, "张三", Air.ADULT, "13900139000");
		order.findViewById(R.id.add_contact_layout).performClick();
		order.findViewById(R.id.add_contact_layout).performClick();
		extraPassenger(order.contact_list, 0, "李四", Air.ADULT);
		extraPassenger(order.contact_list, 1, "张小三", Air.CHILD);
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("次航班儿童不可以购买!", StandIn.toast());
		assertNull(order.dialog);
	}

	@Test
	public void booksReturnTripAndAlipayLeavesItUnpaid() throws Exception {
		AirTicketOrderTwoActivity order = Air.orderTwo();
		assertEquals("1400", Air.shown(order, R.id.all_price).replaceAll("\\D", ""));
		assertEquals("750", Air.shown(order, R.id.all_price_back).replaceAll("\\D", ""));
		assertEquals("2190", Air.shown(order, R.id.vacation_order_commit_priced)); // 1400 + 750 + 2 x 20
		Air.passenger(order, "张三", Air.ADULT, "13900139000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		order.dialog.findViewById(R.id.ali_pay_layout).performClick();
		StandIn.await(() -> shadowOf(order).peekNextStartedActivity() != null);

		JSONObject stored = standIn.server.stored("orders").get(0);
		assertEquals(stored.getString("orderNo"), failedOrder(shadowOf(order).getNextStartedActivity()));
		assertEquals("MU5102", stored.getString("flightNumber"));
		assertEquals("9C8891", stored.getString("backFlightNumber"));
		assertEquals("2190", stored.getString("price"));
		assertEquals("40", stored.getString("InsuPriceTotal")); // both ways' insurance
		assertEquals("", stored.getString("memberID"));
		assertEquals("70", stored.getString("orderPayState"));
		weixinStoresTheOrder(order);
	}

	@Test
	public void contactSearchFindsByNameAndReturnsTheMobile() {
		ContactActivity contacts = Robolectric.setupActivity(ContactActivity.class);
		assertEquals(2, contacts.contactListView.getAdapter().getCount());
		contacts.searchEdit.setText("王");
		assertEquals(View.VISIBLE, contacts.searchPanel.getVisibility());
		assertEquals(1, contacts.searchResultListView.getAdapter().getCount());
		Air.tap(contacts.searchResultListView, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		ContactInfo picked = (ContactInfo) shadowOf(contacts).getResultIntent().getSerializableExtra("info");
		assertEquals("13900139000", picked.mobile);
	}
}
