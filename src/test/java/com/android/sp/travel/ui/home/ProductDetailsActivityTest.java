/*
 * Opens the three product detail screens, built from a banner bean, from a product id, and from an
 * older list's bean. It checks their tabs, ordering, address map, phone sheet and favourite
 * button. loaded() puts one extra on the intent and waits until the address field is filled, which
 * signals that the product's details have arrived from standIn.server. The map screen is checked
 * alone from latitude, longitude and name extras, by reading MapView's internal fields through
 * reflection.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.bean.SurroundingCityBean;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The product detail screens (banner, list and older list versions) and the address map. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static <T extends Activity> T loaded(Class<T> screen, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, extra);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Each screen here fills in the address once its details load, so the address serves as a
		// shared ready signal for all three.
		StandIn.await(() -> text(activity, R.id.home_product_detail_address).length() > 0);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int favourites(String productId) {
		// Queries the favourites content provider for one product's rows, and the returned count
		// is how many times it was saved.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + productId), null, null, null, null);
		return cursor.getCount();
	}

	private static ProductDetailsActivity banner() {
		HomeData.HomeCoverFlowBean banner = new HomeData.HomeCoverFlowBean();
		banner.id = 7001;
		banner.type = 1;
		banner.title = "大梅沙海滨公园";
		banner.memberPrice = "60";
		banner.marketPrice = "80";
		banner.simpleContent = "深圳东部的海滨沙滩";
		banner.imageUrl = StubServer.IMAGE_URL + "banner7001.png";
		return loaded(ProductDetailsActivity.class, "coverItem", banner);
	}

	@Test
	public void aBannersProductShowsItsTabsAndOpensOrderMapAndCall() {
		ProductDetailsActivity activity = banner();
		assertEquals("大梅沙海滨公园", text(activity, R.id.home_product_detail_title));
		assertEquals("深圳市盐田区大梅沙", text(activity, R.id.home_product_detail_address));
		// The content field shows the first tab's text on load and switches to each tab's text
		// when that tab's button is clicked.
		assertEquals("门票含沙滩与海滨栈道。", text(activity, R.id.home_product_detail_content));
		activity.findViewById(R.id.home_product_detail_understood).performClick();
		assertEquals("游玩前一天预订。", text(activity, R.id.home_product_detail_content));
		activity.findViewById(R.id.home_product_detail_sight).performClick();
		assertEquals("地铁8号线大梅沙站。", text(activity, R.id.home_product_detail_content));

		activity.findViewById(R.id.btn_im_surround_phone).performClick();
		// The banner's int id 7001 reaches the order screen as the string "7001".
		assertEquals("7001", next(activity, SurroundingOrderCommitActivity.class).getStringExtra("product_id"));
		activity.findViewById(R.id.home_product_detail_address).performClick();
		Intent map = next(activity, ProductAddressMapActivity.class);
		// The map screen reads coordinates as strings under "Latitude" and "longitude", keys that
		// differ in case and must be used exactly.
		assertEquals("22.59", map.getStringExtra("Latitude"));
		assertEquals("114.31", map.getStringExtra("longitude"));

		activity.findViewById(R.id.immediately_phone).performClick();
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The first entry of the phone sheet starts a dial intent with the hotline number.
		sheet.getChildAt(0).performClick();
		assertEquals("tel:4000000000", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFavouriteIsKeptOnce() {
		ProductDetailsActivity activity = banner();
		activity.findViewById(R.id.header_ibn_right_favorite).performClick();
		// The first tap stores one row for the product.
		assertEquals(1, favourites("7001"));

		activity.findViewById(R.id.header_ibn_right_favorite).performClick();
		// A second tap only shows the already-saved toast, so the count stays at one.
		assertEquals("您已收藏", StandIn.toast());
		assertEquals(1, favourites("7001"));
	}

	@Test
	public void aListedProductIsFavouredAndOrdered() {
		// This screen takes just a product id and loads the rest, including the title.
		TicketDetailsActivity activity = loaded(TicketDetailsActivity.class, "productID", "7002");
		assertEquals("东部华侨城温泉", text(activity, R.id.home_product_detail_title));
		activity.findViewById(R.id.header_ibn_right_favorite).performClick();
		assertEquals("您已收藏成功", StandIn.toast());
		assertEquals(1, favourites("7002"));

		activity.findViewById(R.id.btn_im_surround_phone).performClick();
		assertEquals("7002", next(activity, SurroundingOrderCommitActivity.class).getStringExtra("product_id"));
	}

	@Test
	public void anOlderListsProductIsOrdered() {
		SurroundingCityBean item = new SurroundingCityBean();
		item.productID = "7003";
		item.productName = "北京温泉度假村";
		item.memberPrice = "168";
		item.marketPrice = "228";
		// Only the id, name and prices are set on the bean, so the address shown comes from the
		// loaded details.
		SurroundingProductDetailsActivity activity = loaded(SurroundingProductDetailsActivity.class, "coverItemaorundcity", item);
		assertEquals("北京市昌平区小汤山", text(activity, R.id.home_product_detail_address));

		activity.findViewById(R.id.btn_im_surround_phone).performClick();
		assertEquals("7003", next(activity, SurroundingOrderCommitActivity.class).getStringExtra("product_id"));
	}

	@Test
	public void theMapPinsTheAddressUnderAShortName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductAddressMapActivity.class)
				.putExtra("Latitude", "22.59").putExtra("longitude", "114.31").putExtra("productName", "大梅沙海滨公园一日游套票");
		MapView map = (MapView) Robolectric.buildActivity(ProductAddressMapActivity.class, intent).setup().get()
				.findViewById(R.id.bmapView);

		// The center and pins are read from private fields of the map's controller and overlay.
		GeoPoint center = ReflectionHelpers.getField(map.getController(), "mCenter");
		// The latitude string 22.59 becomes 22590000 microdegrees, the value times 1,000,000, and
		// 114.31 becomes 114310000.
		assertEquals(22590000, (int) ReflectionHelpers.getField(center, "mLatitudeE6"));
		assertEquals(114310000, (int) ReflectionHelpers.getField(center, "mLongitudeE6"));
		// The first overlay holds exactly one pin, for the product's address.
		List<OverlayItem> pins = ReflectionHelpers.getField(map.getOverlays().get(0), "mItems");
		assertEquals(1, pins.size());
		// The twelve-character name is cut to its first eight characters followed by "..".
		assertEquals("大梅沙海滨公园一..", ReflectionHelpers.getField(pins.get(0), "mTitle"));
	}
}
