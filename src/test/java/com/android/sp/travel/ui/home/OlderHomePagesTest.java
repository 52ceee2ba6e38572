/*
 * Opens older home screens: the desktop list, surrounding trips by city, a city's tickets, a
 * banner fragment and several pages with no behaviour of their own. It checks the rows they show
 * and the screens their taps start. open() starts a screen with an optional Serializable extra,
 * loaded() waits for a list to reach an exact row count, and tap() clicks a row and pops the
 * intent it starts, checking its target class.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.AdBean;
import com.android.sp.travel.bean.AllRoundBean;
import com.android.sp.travel.bean.AllSurroundingBean;
import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.bean.SurroundingCityBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.recommend.RecommendActivity;
import com.android.sp.travel.ui.setting.SettingActivity;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home family, which only the desktop page opens, and the pages with no job of their own. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomePagesTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static <T extends Activity> T open(Class<T> screen, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (key != null) {
			intent.putExtra(key, extra);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView loaded(Activity activity, int id, int count) {
		ListView list = (ListView) activity.findViewById(id);
		// Waiting for the exact count, not just for any rows, stops a list that is still filling
		// from passing early.
		StandIn.await(() -> list.getAdapter() != null && list.getCount() == count);
		return list;
	}

	private static Intent tap(Activity activity, ListView list, int position, Class<?> screen) {
		// The position is passed as the row id too, so a screen reading either one sees the same
		// value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void theDesktopListsProductsAndOpensThem() {
		DesktopActivity activity = open(DesktopActivity.class, null, null);
		ListView list = loaded(activity, R.id.lvs, 4);
		// A row keeps the image loaded for it through the list's next layout pass.
		ImageView photo = (ImageView) list.getChildAt(0).findViewById(R.id.home_photo_item_photo);
		// Waits until the row's image is a loaded bitmap rather than the nomal_left placeholder
		// drawable.
		StandIn.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null
				&& shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.nomal_left);
		Bitmap loaded = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		photo.layout(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom());
		assertSame(loaded, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		Intent detail = tap(activity, list, 2, ProductDetailsActivity.class);
		// Row 2 of the desktop list is the product with id 7003.
		assertEquals(7003, ((HomeData.HomeCoverFlowBean) detail.getSerializableExtra("coverItem")).id);
	}

	@Test
	public void surroundingTripsGoByCityToAProduct() {
		SurroundingActivity activity = open(SurroundingActivity.class, null, null);
		// One header row comes before the three cities, so row 2 is the second city, whose id is
		// 1.
		ListView list = loaded(activity, R.id.home_ambitus_display, 1 + 3);
		Intent city = tap(activity, list, 2, SurroundingCityActivity.class);
		assertEquals("1", ((AllRoundBean) city.getSerializableExtra("surround_cityID")).cityID);
		// The header image is found through the list because it sits in the list's header row.
		// Tapping it opens the advertised product 7001.
		list.findViewById(R.id.home_surround_header_image).performClick();
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals("7001", ((AdBean) ad.getSerializableExtra("around_list_info")).productID);

		// Opens the city page with the bean just received, so its list is the one for city 1.
		SurroundingCityActivity shenzhen = open(SurroundingCityActivity.class, "surround_cityID",
				city.getSerializableExtra("surround_cityID"));
		ListView products = loaded(shenzhen, R.id.home_ambitus_display, 1);
		// The page titles itself with the city's name, which is 北京 for city 1.
		assertEquals("北京", ((TextView) shenzhen.findViewById(R.id.header_tv_text_content)).getText().toString());
		Intent detail = tap(shenzhen, products, 0, SurroundingProductDetailsActivity.class);
		assertEquals("7003", ((SurroundingCityBean) detail.getSerializableExtra("coverItemaorundcity")).productID);
	}

	@Test
	public void aCitysTicketsOpenTheCitysList() {
		AllSurroundingBean shenzhen = new AllSurroundingBean();
		shenzhen.cityID = "4";
		TicketCityActivity activity = open(TicketCityActivity.class, "surround_cityID", shenzhen);
		// A header row plus this city's two ticket rows.
		ListView list = loaded(activity, R.id.home_ambitus_display, 1 + 2);

		Intent city = tap(activity, list, 2, SurroundingCityActivity.class);
		// Unlike the surrounding page, this row's bean carries a product id, 7002.
		assertEquals("7002", ((AllRoundBean) city.getSerializableExtra("surround_cityID")).productID);
	}

	@Test
	public void aBannerFragmentOpensItsColumn() {
		HomeData.HomeCoverFlowBean banner = new HomeData.HomeCoverFlowBean();
		// Tag 3 with type 1 is the same banner kind as the home page's third 深圳 banner, and
		// tapping it opens AdvertisementProActivity.
		banner.tag = 3;
		banner.type = 1;
		banner.apiUrl = "API_subject.aspx";
		banner.colID = "72";
		banner.imageUrl = "";
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// getItem(0) builds the fragment for the single banner in the list, which is then hosted
		// in a bare FragmentActivity.
		Fragment page = new ShowGalleryPagerAdapter(host.getSupportFragmentManager(), Arrays.asList(banner)).getItem(0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Running the main looper lets the commit execute, so the fragment has a view to click.
		shadowOf(Looper.getMainLooper()).idle();

		page.getView().findViewById(R.id.show_image).performClick();
		Intent column = shadowOf(host).getNextStartedActivity();
		assertEquals(AdvertisementProActivity.class.getName(), column.getComponent().getClassName());
		assertEquals(1, column.getIntExtra("bt_type", 0));
	}

	@Test
	public void thePagesWithoutAJobOpen() {
		TicketActivity tickets = open(TicketActivity.class, null, null);
		// A header row plus three tickets, so row 1 is the first ticket.
		ListView list = loaded(tickets, R.id.home_ambitus_display, 1 + 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("北京欢乐谷", ((TextView) row.findViewById(R.id.home_photo_item_titel)).getText().toString());
		assertEquals("北京", ((TextView) row.findViewById(R.id.home_photo_item_city)).getText().toString());
		for (Class<? extends Activity> page : Arrays.asList(TicketSearchActivity.class,
				StrategyActivity.class, SettingActivity.class, RecommendActivity.class)) {
			// These pages are only checked to start without failing and to have a window.
			assertTrue(open(page, null, null).getWindow() != null);
		}
	}
}
