/*
 * Covers the product order form and the screens it leads to, with the StandIn server answering
 * product and order requests. Helpers open the form and wait for its total, pick rows in the
 * form's choice dialogs, and fill in the contacts. The tests then check the stored order fields,
 * the pay or calendar screens that are started, and the refusal of a bad mobile number. Product
 * 7001 is submitted and paid directly with confirmState HWZT01, while 7002 first goes to
 * SurroundOrderConfirmActivity, which submits with HWZT02. The older
 * SurroundingOrderGenerateActivity is driven directly from extras.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.SingleTravelCalendarActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.unionpay.uppay.PayActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The order form of a product, and the screens that submit an order needing confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SurroundingOrderCommitActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * The product ID goes in "product_id". Waiting for the total text means each test acts only
	 * after the form has shown a price.
	 */
	private static SurroundingOrderCommitActivity form(String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurroundingOrderCommitActivity.class)
				.putExtra("product_id", productId);
		SurroundingOrderCommitActivity activity = Robolectric.buildActivity(SurroundingOrderCommitActivity.class, intent).setup().get();
		StandIn.await(() -> total(activity).length() > 0);
		return activity;
	}

	private static String total(Activity activity) {
		// Returns the label's full text including its prefix, for example 订单总额：￥60.
		return ((TextView) activity.findViewById(R.id.vacation_order_commit_priced)).getText().toString();
	}

	/** Opens a choice dialog of the form and picks the row. */
	private static void choose(Activity activity, int setting, int row) {
		// The setting view opens a dialog that ShadowDialog.getLatestDialog then returns, so the
		// pick must follow its own click before any other dialog opens.
		activity.findViewById(setting).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list);
		// The row view, position and id all use the chosen row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void contacts(Activity activity, String mobile) {
		((EditText) activity.findViewById(R.id.vacation_order_commit_contacts_name)).setText("韩梅梅");
		((EditText) activity.findViewById(R.id.vacation_order_commit_contacts_num)).setText(mobile);
	}

	@Test
	public void anOrderOfTypeAndCountIsSubmittedAndPaid() throws Exception {
		SurroundingOrderCommitActivity activity = form("7001");
		assertEquals("订单总额：￥60", total(activity));
		choose(activity, R.id.vacation_order_commit_houseType_setting, 1);
		choose(activity, R.id.vacation_order_commit_houseNum_setting, 1);
		// The total stays at 60 after choosing row 1 in each dialog. The order below records type
		// 2 and count 2, so row index n maps to the value n + 1.
		assertEquals("订单总额：￥60", total(activity));
		contacts(activity, "13900139000");
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("2", order.getString("houseType"));
		assertEquals("2", order.getString("houseCount"));
		assertEquals("60", order.getString("price"));
		// HWZT01 is the state sent by this direct path; the confirmation path below sends HWZT02.
		assertEquals("HWZT01", order.getString("confirmState"));
		// With no date chosen, the use date is tomorrow, formatted by Util.getTimeAddOneDay.
		assertEquals(Util.getTimeAddOneDay(Calendar.getInstance()), order.getString("inHotelTime"));
		ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		// RESULT_OK with pay_result "cancel" counts as unpaid and leads to PaymentFailActivity.
		shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals(PaymentFailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCountPickedBeforeTheProductArrivesIsShown() {
		// The future blocks the product handler until the count has been picked, so the pick
		// happens before any product data could arrive.
		CompletableFuture<Void> picked = new CompletableFuture<Void>();
		// When it is finally released, the product request is answered with a failure, so the form
		// never receives product data.
		standIn.server.on("API_v1_productInfo.aspx", p -> {
			picked.join();
			return StubServer.fail("");
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurroundingOrderCommitActivity.class)
				.putExtra("product_id", "7001");
		SurroundingOrderCommitActivity activity = Robolectric.buildActivity(SurroundingOrderCommitActivity.class, intent).setup().get();
		// Completing the future in finally releases the blocked handler even if the pick throws,
		// so the server is not left waiting.
		try {
			choose(activity, R.id.vacation_order_commit_houseNum_setting, 1);
		} finally {
			picked.complete(null);
		}
		// Row 1 shows as count 2 and the dialog is closed, even though the product never loaded.
		assertEquals("2", ((TextView) activity.findViewById(R.id.vacation_order_commit_houseNum)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theUseDateComesFromTheCalendar() throws Exception {
		SurroundingOrderCommitActivity activity = form("7001");
		activity.findViewById(R.id.vacation_order_commit_data_setting).performClick();
		// The date setting starts the calendar for a result, and that intent is then used to build
		// the calendar screen itself.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SingleTravelCalendarActivity.class.getName(), pick.intent.getComponent().getClassName());
		SingleTravelCalendarActivity calendar = Robolectric.buildActivity(SingleTravelCalendarActivity.class, pick.intent).setup().get();
		ListView days = (ListView) calendar.findViewById(R.id.travel_calendar_list);
		// Row 5 of the calendar list is taken as five days from today, which is the date the check
		// below expects.
		days.performItemClick(days.getAdapter().getView(5, null, days), 5, 5);
		// The calendar's own result code and intent are passed back, as they would be when it
		// finishes.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 5);
		// The date label and the stored inHotelTime both use Util.getNowTime to format the same
		// day.
		assertEquals(Util.getNowTime(day.getTime()), ((TextView) activity.findViewById(R.id.vacation_order_commit_data)).getText().toString());

		contacts(activity, "13900139000");
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		StandIn.await(() -> !standIn.server.stored("orders").isEmpty());
		assertEquals(Util.getNowTime(day.getTime()), standIn.server.stored("orders").get(0).getString("inHotelTime"));
	}

	@Test
	public void aBadMobileIsRefused() {
		SurroundingOrderCommitActivity activity = form("7001");
		// A seven-digit mobile number is refused with a toast, and no order is sent.
		contacts(activity, "1390013");
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		StandIn.await(() -> true);

		assertEquals("联系人手机号码不符合规则", StandIn.toast());
		assertTrue(standIn.server.stored("orders").isEmpty());
	}

	@Test
	public void aProductNeedingConfirmationIsSubmittedForIt() throws Exception {
		SurroundingOrderCommitActivity activity = form("7002");
		contacts(activity, "13900139000");
		activity.findViewById(R.id.vacation_order_commit_buy).performClick();
		// For 7002 the buy click starts the confirm screen with a plain start, and nothing is
		// stored yet.
		Intent confirm = shadowOf(activity).getNextStartedActivity();
		assertEquals(SurroundOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertTrue(standIn.server.stored("orders").isEmpty());

		// Built from the same intent, the confirm screen submits the order itself once it is set
		// up.
		SurroundOrderConfirmActivity result = Robolectric.buildActivity(SurroundOrderConfirmActivity.class, confirm).setup().get();
		StandIn.await(() -> !standIn.server.stored("orders").isEmpty());
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals("HWZT02", order.getString("confirmState"));
		// The confirm path stores orderState 40 and the member price 198.
		assertEquals("40", order.getString("orderState"));
		assertEquals("198", order.getString("price"));
		StandIn.await(() -> "订单已提交成功".equals(((TextView) result.findViewById(R.id.success_message)).getText().toString()));
		// The click is repeated inside the wait until it starts a screen, so the test does not
		// depend on when the button becomes able to do so.
		StandIn.await(() -> {
			result.findViewById(R.id.order_confirm_show_info).performClick();
			return shadowOf(result).peekNextStartedActivity() != null;
		});
		assertEquals(order.getString("orderNo"), shadowOf(result).getNextStartedActivity().getStringExtra("orderNO"));
		// On the screen returned by standIn.offline the success message stays empty, so the text
		// checked above appears only after the submission succeeds.
		assertEquals("", ((TextView) standIn.offline(result).findViewById(R.id.success_message)).getText().toString());
	}

	@Test
	public void theOlderOrderScreenSubmitsShowsAndPays() throws Exception {
		// Nothing in the app opens this screen: it is opened directly with the extras it reads.
		ProductDetailBean product = new ProductDetailBean();
		product.proID = "7002";
		// The stored price comes from memberPrice, while the stored productName comes from the
		// server, since no name is set here.
		product.memberPrice = "198";
		HotelMainSearch search = new HotelMainSearch();
		search.selectedDates.add(new Date());
		// The house item built from houseID 3 becomes the stored houseType. allPrice is passed
		// with its currency sign.
		Intent extras = new Intent(RuntimeEnvironment.getApplication(), SurroundingOrderGenerateActivity.class)
				.putExtra("calendar_search", search).putExtra(ProductDetailBean.PRODUCT_DETAIL, product)
				.putExtra("vacation_house_item", new ProductDetailBean.SurroundItem(new JSONObject().put("houseID", "3")))
				.putExtra("allPrice", "￥198").putExtra("contMan", "韩梅梅").putExtra("contPhone", "13900139000")
				.putExtra("houseNumber", "1");

		SurroundingOrderGenerateActivity generate = Robolectric.buildActivity(SurroundingOrderGenerateActivity.class, extras).setup().get();
		TextView number = (TextView) generate.findViewById(R.id.hotel_order_commit_num);
		// The screen submits as it opens. The order number label fills in once the server answers,
		// and it must equal the stored orderNo.
		StandIn.await(() -> number.length() > 0);
		JSONObject order = standIn.server.stored("orders").get(0);
		assertEquals(order.getString("orderNo"), number.getText().toString());
		assertEquals("东部华侨城温泉", order.getString("productName"));
		assertEquals("3", order.getString("houseType"));
		assertEquals("198", order.getString("price"));
		// The online payment row starts the pay screen with "TN" plus the order number shown on
		// the page.
		generate.findViewById(R.id.order_pay_wy_setting).performClick();
		StandIn.await(() -> shadowOf(generate).peekNextStartedActivityForResult() != null);
		assertEquals("TN" + number.getText(), shadowOf(generate).getNextStartedActivityForResult().intent.getStringExtra("tn"));
	}
}
