/*
 * Walks the vacation screens end to end against the server data the StandIn rule supplies. It
 * covers the home list and ad, a category with price sorting, city picking and search, and product
 * detail with favourite, map, gallery and hotline. It also follows the order form through dates,
 * rooms, validation, UnionPay and the confirm page. Later screens are built from the intents the
 * previous screen recorded, so each step checks what was started and that the next screen works
 * with those extras. Picker and pay results are fed back with receiveResult, and most checks wait
 * with StandIn.await because the data arrives after setup.
 */
package com.android.sp.travel.ui.vacation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.VacationCategoryBean.VacationBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.VacationMainPageBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.TravelCalendarActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VacationActivitiesTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static <T extends Activity> T open(Class<T> screen, String key, Serializable value) {
		// The intent carries a single serializable extra, and setup runs the full lifecycle, so
		// the screen reads it in onCreate.
		Intent intent = new Intent().putExtra(key, value);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The product ids of the list's rows, after `from` header rows. */
	private static List<String> rows(ListView list, int from) {
		List<String> ids = new ArrayList<>();
		// The null check gives an empty list before the screen sets an adapter, so an await on
		// rows just keeps waiting.
		for (int i = from; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each product row is a VacationBean; the first `from` rows are skipped because they
			// are not product rows.
			ids.add(((VacationBean) list.getAdapter().getItem(i)).productID);
		}
		return ids;
	}

	/** Picks the row of the dialog list shown last. */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list);
		// A real row view is built and passed, so item listeners that read the clicked view
		// receive one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void homeShowsTheAdAndOpensACategoryTheAdProductOrTheSearch() {
		VacationMainActivity home = Robolectric.setupActivity(VacationMainActivity.class);
		ListView list = (ListView) home.findViewById(R.id.vacation_main_list);
		// The list has four rows once loaded; waiting on the count keeps the click below off an
		// unfilled list.
		StandIn.await(() -> list.getAdapter().getCount() == 4);
		assertEquals("三亚海景酒店自由行", text(home, R.id.vacation_main_push_name));

		// Position 2 is the category whose title is asserted next.
		list.performItemClick(null, 2, 2);
		VacationMainPageBean.VacationData category = (VacationMainPageBean.VacationData) shadowOf(home)
				.getNextStartedActivity().getSerializableExtra(VacationMainPageBean.VACATION_MAIN_BEAN);
		assertEquals("古城休闲", category.title);
		home.findViewById(R.id.vacation_main_push_itme).performClick();
		// Tapping the ad opens the detail for product 2101.
		assertEquals("2101", shadowOf(home).getNextStartedActivity().getStringExtra(VacationInfoBean.VACATION_PRODUCTID));
		home.findViewById(R.id.header_iv_right_bt).performClick();
		assertEquals(VacationCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoryListsItsProductsAndSortsByPriceBothWays() {
		VacationMainPageBean.VacationData island = new VacationMainPageBean.VacationData();
		// Only the id is set; the category screen fetches the products for id 11 itself.
		island.id = 11;
		VacationCategoryActivity screen = open(VacationCategoryActivity.class, VacationMainPageBean.VACATION_MAIN_BEAN, island);
		ListView list = (ListView) screen.findViewById(R.id.vacation_category_list);
		// Row 0 is a header, so product rows start at 1.
		StandIn.await(() -> rows(list, 1).equals(List.of("2101", "2102", "2103")));

		// The first tap gives 2103, 2101, 2102 and the second gives exactly the reverse, so the
		// same control toggles the sort direction.
		screen.findViewById(R.id.vacation_category_srot_price).performClick();
		StandIn.await(() -> rows(list, 1).equals(List.of("2103", "2101", "2102")));
		screen.findViewById(R.id.vacation_category_srot_price).performClick();
		StandIn.await(() -> rows(list, 1).equals(List.of("2102", "2101", "2103")));

		// Position 1 is the first product after the header; after the second sort that is 2102.
		list.performItemClick(null, 1, 1);
		assertEquals("2102", shadowOf(screen).getNextStartedActivity().getStringExtra(VacationInfoBean.VACATION_PRODUCTID));
	}

	@Test
	public void aPickedCityListsItsProducts() {
		VacationCityActivity cities = Robolectric.setupActivity(VacationCityActivity.class);
		GridView grid = (GridView) cities.findViewById(R.id.vacation_search_grid_city);
		// Waits for more than 12 cells, so position 12 exists.
		StandIn.await(() -> grid.getAdapter().getCount() > 12);
		grid.performItemClick(null, 12, 12); // 三亚
		Intent search = shadowOf(cities).getNextStartedActivity();
		// The search screen gets the city's id string, here 10, not its grid position.
		assertEquals("10", search.getStringExtra(VacationSearchActivity.VACATION_CITY_ID));
		// The city screen closes itself after starting the search.
		assertTrue(cities.isFinishing());

		VacationSearchActivity found = Robolectric.buildActivity(VacationSearchActivity.class, search).setup().get();
		ListView list = (ListView) found.findViewById(R.id.vacation_category_list);
		// This list has no header, so rows start at 0 and position 1 below is 2102.
		StandIn.await(() -> rows(list, 0).equals(List.of("2101", "2102")));
		list.performItemClick(null, 1, 1);
		assertEquals("2102", shadowOf(found).getNextStartedActivity().getStringExtra(VacationInfoBean.VACATION_PRODUCTID));
	}

	@Test
	public void aTypedCityWithoutProductsShowsTheEmptyText() {
		VacationCityActivity cities = Robolectric.setupActivity(VacationCityActivity.class);
		((EditText) cities.findViewById(R.id.vacation_search_input)).setText("西安");
		// Typing a city and tapping search sends its name instead of an id.
		cities.findViewById(R.id.vacation_search_search).performClick();
		Intent search = shadowOf(cities).getNextStartedActivity();
		assertEquals("西安", search.getStringExtra(VacationSearchActivity.VACATION_CITY_NAME));

		VacationSearchActivity found = Robolectric.buildActivity(VacationSearchActivity.class, search).setup().get();
		ListView list = (ListView) found.findViewById(R.id.vacation_category_list);
		// The empty view's text is set once the search returns nothing, so the wait is on that
		// text and the count is then 0.
		StandIn.await(() -> "没有搜索到度假产品".equals(((TextView) list.getEmptyView()).getText().toString()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void detailShowsTheProductAndBuyOpensTheOrderForm() {
		VacationProductDetailActivity detail = open(VacationProductDetailActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2101");
		// The name stays empty until the product detail arrives.
		StandIn.await(() -> text(detail, R.id.vacation_detail_name).length() > 0);
		assertEquals("三亚海景酒店自由行", text(detail, R.id.vacation_detail_name));
		assertEquals("1280", text(detail, R.id.vacation_detail_menberPrice));
		assertEquals("请提前一天预订", text(detail, R.id.vacation_detail_infomation));
		// Tapping the info tab swaps the text in the same view from the booking note to the
		// itinerary.
		detail.findViewById(R.id.vacation_detail_info).performClick();
		assertEquals("傍晚去海边看日落", text(detail, R.id.vacation_detail_infomation));

		detail.findViewById(R.id.vacation_detail_buy).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(VacationOrderCommitActivity.class.getName(), order.getComponent().getClassName());
		// The order form gets the same product id the detail screen was opened with.
		assertEquals("2101", order.getStringExtra(VacationInfoBean.VACATION_PRODUCTID));
	}

	@Test
	public void favouriteIsStoredOnce() {
		VacationProductDetailActivity detail = open(VacationProductDetailActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2103");
		StandIn.await(() -> text(detail, R.id.vacation_detail_name).length() > 0);
		// Two taps on favourite must leave a single provider row for 2103, and the toast says it
		// is already saved.
		detail.findViewById(R.id.header_ibn_right_favorite).performClick();
		detail.findViewById(R.id.header_ibn_right_favorite).performClick();

		Uri fav = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/2103");
		try (Cursor saved = detail.getContentResolver().query(fav, null, null, null, null)) {
			assertEquals(1, saved.getCount());
			saved.moveToFirst();
			// The saved name comes from the loaded detail of 2103.
			assertEquals("厦门鼓浪屿两日游", saved.getString(saved.getColumnIndex("productname")));
		}
		assertEquals("您已收藏", StandIn.toast());
	}

	@Test
	public void detailOpensTheMapTheGalleryAndTheHotline() {
		VacationProductDetailActivity detail = open(VacationProductDetailActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2101");
		StandIn.await(() -> text(detail, R.id.vacation_detail_name).length() > 0);
		detail.findViewById(R.id.vacation_detail_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductAddressMapActivity.class.getName(), map.getComponent().getClassName());
		// The latitude is passed as a string extra.
		assertEquals("18.2317", map.getStringExtra("Latitude"));
		detail.findViewById(R.id.vacation_detail_image).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(AmbProductGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery receives the product's two image URLs.
		assertEquals(2, gallery.getStringArrayListExtra("product_gallery_image").size());

		detail.findViewById(R.id.vacation_detail_phonebuy).performClick();
		// The sheet's entries sit two levels below the dialog's content view, and the first one
		// starts the call.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick(); // 拨打客服电话
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void orderWithDatesAndRoomsIsStoredAndGoesToUnionPay() {
		VacationOrderCommitActivity order = open(VacationOrderCommitActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2101");
		UserData.setUserData(order, "m7", "lily", "13800138000");
		// The default total is 300 before any choice; room count and nights below multiply it.
		StandIn.await(() -> text(order, R.id.vacation_order_commit_allmonay).equals("订单总额：￥300"));
		order.findViewById(R.id.vacation_order_commit_houseNum_layout).performClick();
		// Row 2 means three rooms (houseCount 3 below), so 300 becomes 900.
		pick(2);
		assertEquals("订单总额：￥900", text(order, R.id.vacation_order_commit_allmonay));

		order.findViewById(R.id.vacation_order_commit_data_setting).performClick();
		IntentForResult pickDates = shadowOf(order).getNextStartedActivityForResult();
		TravelCalendarActivity calendar = Robolectric.buildActivity(TravelCalendarActivity.class, pickDates.intent).setup().get();
		ListView days = (ListView) calendar.findViewById(R.id.travel_calendar_list);
		// Positions 1 and 3 pick check-in and check-out; the stored dates are today plus one and
		// plus three days, that is two nights.
		days.performItemClick(null, 1, 1);
		days.performItemClick(null, 3, 3);
		shadowOf(order).receiveResult(pickDates.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// Three rooms for two nights: 300 × 3 × 2 = 1800, also the stored price.
		StandIn.await(() -> text(order, R.id.vacation_order_commit_allmonay).equals("订单总额：￥1800"));

		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_name)).setText("李莉");
		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_num)).setText("13800138000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		// Buying stores the order and then starts the pay plugin for a result, so the wait is on
		// that request.
		StandIn.await(() -> shadowOf(order).peekNextStartedActivityForResult() != null);

		JSONObject stored = standIn.server.stored("orders").get(0);
		assertEquals("m7", stored.optString("memberID"));
		assertEquals("H101", stored.optString("houseType"));
		assertEquals("3", stored.optString("houseCount"));
		assertEquals("1800", stored.optString("price"));
		assertEquals(LocalDate.now().plusDays(1).toString(), stored.optString("inHotelTime"));
		assertEquals(LocalDate.now().plusDays(3).toString(), stored.optString("outHotelTime"));
		// With no pay result set, the answer leads to PaymentFailActivity carrying the stored
		// order number.
		Intent paid = pay(order);
		assertEquals(PaymentFailActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals(stored.optString("orderNo"), ((OrderSubmit) paid.getSerializableExtra("order_submit")).orderNO);
	}

	/** Runs the UnionPay stand-in for the screen's pay request; returns the screen started after. */
	static Intent pay(Activity screen) {
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// setup runs the pay screen, so its result code and intent are set before they are read.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
		// receiveResult runs the screen's result handling, which starts the screen returned below.
		shadowOf(screen).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void orderNeedsAContactAndAValidMobile() {
		VacationOrderCommitActivity order = open(VacationOrderCommitActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2101");
		StandIn.await(() -> text(order, R.id.vacation_order_commit_allmonay).length() > 0);
		// The empty contact is refused first, before the mobile is checked.
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		assertEquals("联系人不能为空", StandIn.toast());
		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_name)).setText("李莉");
		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_num)).setText("1380013800");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		// A ten-digit mobile fails the mobile rule.
		assertEquals("联系人手机号码不符合规则", StandIn.toast());
		// A refused order changes no state that could be waited on, so the condition is simply
		// true before checking nothing was stored or started.
		StandIn.await(() -> true);
		assertTrue(standIn.server.stored("orders").isEmpty());
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void aRoomThatNeedsConfirmationIsOrderedFromTheConfirmPage() throws Exception {
		VacationOrderCommitActivity order = open(VacationOrderCommitActivity.class, VacationInfoBean.VACATION_PRODUCTID, "2101");
		StandIn.await(() -> text(order, R.id.vacation_order_commit_allmonay).length() > 0);
		order.findViewById(R.id.vacation_order_commit_houseType_setting).performClick();
		// Row 1 is a room type whose order goes to the confirm page instead of straight to
		// payment.
		pick(1);
		assertEquals("园景双床房", text(order, R.id.vacation_order_commit_houseType));
		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_name)).setText("李莉");
		((EditText) order.findViewById(R.id.vacation_order_commit_contacts_num)).setText("13800138000");
		order.findViewById(R.id.vacation_order_commit_buy).performClick();
		// No pay request here: the buy tap starts VacationOrderConfirmActivity directly.
		Intent next = shadowOf(order).getNextStartedActivity();
		assertEquals(VacationOrderConfirmActivity.class.getName(), next.getComponent().getClassName());

		VacationOrderConfirmActivity confirm = Robolectric.buildActivity(VacationOrderConfirmActivity.class, next).setup().get();
		// The confirm screen stores the order, not the form, so the test waits after starting it.
		StandIn.await(() -> !standIn.server.stored("orders").isEmpty());
		JSONObject stored = standIn.server.stored("orders").get(0);
		assertEquals("H102", stored.getString("houseType"));
		assertEquals("260", stored.getString("price"));
		// The stored order carries room H102, price 260 and state 40.
		assertEquals("40", stored.getString("orderState"));
		StandIn.await(() -> "订单已提交成功".equals(text(confirm, R.id.success_message)));
		// The show-info tap is repeated inside the wait, so the first tap that starts a screen
		// ends the loop.
		StandIn.await(() -> {
			confirm.findViewById(R.id.order_confirm_show_info).performClick();
			return shadowOf(confirm).peekNextStartedActivity() != null;
		});
		Intent info = shadowOf(confirm).getNextStartedActivity();
		assertEquals(UserOrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(stored.getString("orderNo"), info.getStringExtra("orderNO"));
		// With standIn.offline applied to the confirm screen, the success message reads empty.
		assertEquals("", text(standIn.offline(confirm), R.id.success_message));
	}
}
