/*
 * Loads HomeActivity with its city coming from the "travel.city" system property, from the saved
 * city preferences, or from neither. It checks the banners, topic tiles, rush sale, featured list
 * and version-check dialog, plus the screens they open. loaded() sets the activity up and waits
 * for pro_list to gain rows, since the page fills it only after its replies arrive. Tests that set
 * the property rely on the @After to clear it, and version-check replies are replaced per test
 * through standIn.server.on.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.view.utils.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void noCity() {
		System.clearProperty("travel.city");
	}

	private static HomeActivity loaded(ActivityController<HomeActivity> controller) {
		HomeActivity activity = controller.setup().get();
		// Waiting on pro_list alone does not cover the update dialog, which the version tests wait
		// for separately.
		StandIn.await(() -> list(activity, R.id.pro_list).getCount() > 0);
		return activity;
	}

	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The title of the featured list's row. */
	private static String featured(HomeActivity activity, int position) {
		AdapterView<?> list = list(activity, R.id.pro_list);
		// Builds a fresh row view from the adapter rather than reading an on-screen child, so the
		// title can be read whether or not the row has been laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.vacation_product_itme_name)).getText().toString();
	}

	@Test
	public void locatedCityShowsItsHomePage() {
		// A located "北京市" is shown and saved as "北京", the name without its trailing 市.
		System.setProperty("travel.city", "北京市");
		HomeActivity activity = loaded(Robolectric.buildActivity(HomeActivity.class));

		assertEquals("北京", text(activity, R.id.address));
		assertEquals("北京", Util.getCityName(activity));
		assertEquals(1, list(activity, R.id.pro_list).getCount());
		assertEquals("北京温泉度假村", featured(activity, 0));
		// For 北京 the page shows three banners, four topic tiles and one featured product.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(4, list(activity, R.id.topic_grid).getCount());
		assertEquals("海滨公园限时抢", text(activity, R.id.rushpurchase_title));
		assertEquals("温泉套票明日开抢", text(activity, R.id.rushpurchase_title_next));
		assertEquals("距结束", text(activity, R.id.rushpurchase_name));
		// The stand-in's version is the app's own: no update is offered.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutALocationFixTheHomePageIsShenzhens() {
		// With neither the property nor a saved city, the page falls back to 深圳.
		HomeActivity activity = loaded(Robolectric.buildActivity(HomeActivity.class));

		assertEquals("深圳", text(activity, R.id.address));
		assertEquals("大梅沙海滨公园", featured(activity, 0));
	}

	@Test
	public void aPickedCityReloadsThePage() {
		// With no location property set, the saved city decides the first load.
		Util.getCityPreferences(RuntimeEnvironment.getApplication()).edit().putString("public_city", "上海")
				.putString("public_city_id", "2").commit();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		HomeActivity activity = loaded(controller);
		assertEquals("上海海湾森林公园", featured(activity, 0));

		activity.findViewById(R.id.address).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(CitySettingActivity.class.getName(), pick.getComponent().getClassName());
		CityBean city = new CityBean();
		city.cityID = "1";
		city.cityName = "北京";
		// The result is delivered while the activity is paused and resume follows it, the order in
		// which Android hands a result to an activity that started another for one.
		controller.pause();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("get_city", city));
		controller.resume();
		// The reload happens asynchronously, so the test waits for the first featured title to
		// change to 北京's product.
		StandIn.await(() -> "北京温泉度假村".equals(featured(activity, 0)));
		assertEquals("北京", text(activity, R.id.address));
	}

	@Test
	public void bannersTilesSalesAndListOpenTheirScreens() {
		System.setProperty("travel.city", "深圳");
		HomeActivity activity = loaded(Robolectric.buildActivity(HomeActivity.class));

		// The third banner of 深圳 is a small topic (tag 3) of type 1.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery);
		// Switching without animation makes page 2 current at once, before its view is clicked.
		pager.setCurrentItem(2, false);
		((HomeActivity.GalleryAdapter) pager.getAdapter()).mViews.get(2).performClick();
		Intent banner = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdvertisementProActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("72", banner.getStringExtra("bt_colid"));
		assertEquals(1, banner.getIntExtra("bt_type", 0));

		AdapterView<?> tiles = list(activity, R.id.topic_grid);
		// Topic tile 0 opens TopicActivity and passes on its API name.
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		Intent tile = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), tile.getComponent().getClassName());
		assertEquals("API_topic.aspx", tile.getStringExtra("bt_api"));

		AdapterView<?> products = list(activity, R.id.pro_list);
		// Row 1 of 深圳's featured list is product 7002.
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("7002", product.getStringExtra("productID"));

		activity.findViewById(R.id.rushpurchase_img).performClick();
		// The rush-sale image's intent carries the sale's rush_time as a string.
		assertEquals("801", shadowOf(activity).getNextStartedActivity().getStringExtra("rush_time"));
		activity.findViewById(R.id.search_search_edit_ly).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsOffered() throws Exception {
		// Unlike the default reply, this one makes the page offer an update dialog that shows the
		// given message.
		standIn.server.on("API_v1_checkVersion.aspx", p -> StubServer.ok("", new JSONObject()
				.put("currentVersion", "1.5.04.01").put("updateMessage", "修复若干问题").put("updateType", "2")
				.put("updateURL", StubServer.IMAGE_URL + "app.apk")));
		System.setProperty("travel.city", "深圳");
		HomeActivity activity = loaded(Robolectric.buildActivity(HomeActivity.class));
		// The dialog is shown only after the version reply arrives, so the test waits for it.
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("修复若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_update_version_message)).getText().toString());
	}

	@Test
	public void aDownloadThatIsNotTheAppClosesTheUpdateDialog() throws Exception {
		standIn.server.on("API_v1_checkVersion.aspx", p -> StubServer.ok("", new JSONObject()
				.put("currentVersion", "1.5.04.01").put("updateMessage", "修复若干问题").put("updateType", "2")
				.put("updateURL", StubServer.IMAGE_URL + "app.apk")));
		// No city property is set here, and the version check and its dialog are checked under the
		// default city.
		loaded(Robolectric.buildActivity(HomeActivity.class));
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();

		update.findViewById(R.id.user_update_version_ok).performClick();
		// Confirming starts the download. The toast appears once the downloaded package is
		// rejected, and by then the dialog has closed.
		StandIn.await(() -> "安装包签名不一致".equals(StandIn.toast()));
		assertFalse(update.isShowing());
	}
}
