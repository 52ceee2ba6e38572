/*
 * Checks the hotel search list for a city. The list pages ten hotels at a time with a loading
 * footer, re-sorts by price in both directions while keeping paging, and opens own or partner
 * detail by row. It also reports an empty city and a failed request. shown counts list rows
 * without the footer, title reads a row's hotel, and scrollToEnd reports the list as scrolled to
 * its end and stopped, which asks for the next page. Each test sets the activity and list fields
 * before using these helpers.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HotelItem;
import com.android.sp.travel.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private HotelSearchActivity activity;
	private ListView list;

	private int shown() {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private String title(int row) {
		return ((HotelItem.HotelSearchsItem) list.getAdapter().getItem(row)).title;
	}

	/** The last six rows in view, the footer (when there) last, and the scroll stops. */
	private void scrollToEnd() {
		int rows = list.getAdapter().getCount();
		// First visible row rows - 6 plus 6 visible rows equals the row count, so the last row,
		// the footer when there is one, is in view.
		activity.onScroll(list, rows - 6, 6, rows);
		// State 0 is the idle scroll state, the stop that triggers loading.
		activity.onScrollStateChanged(list, 0);
	}

	@Test
	public void pagesTheCitysHotelsSortsThemAndOpensOwnOrPartnerDetail() {
		activity = Steps.open(HotelSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HotelSearchActivity.class).putExtra("calendar_search", Steps.stay("深圳", "4", 0, 1)));
		list = (ListView) activity.findViewById(R.id.hotel_search_list);
		StandIn.await(() -> shown() == 10);
		assertEquals("深圳湾大酒店", title(0));
		assertEquals(1, list.getFooterViewsCount());

		// Scrolled to the footer: the next page comes, and the footer goes with the last hotel.
		scrollToEnd();
		StandIn.await(() -> shown() == 11);
		assertEquals("前海公寓酒店", title(10));
		// Eleven hotels in all means the second page held one, and the footer is removed once the
		// last page is in.
		assertEquals(0, list.getFooterViewsCount());

		activity.findViewById(R.id.hotel_sort_by_price).performClick();
		// A sort starts again from a first page of ten.
		StandIn.await(() -> shown() == 10);
		assertEquals("大梅沙海景酒店", title(0));
		activity.findViewById(R.id.hotel_sort_by_price).performClick();
		// The second click on the price sort turns the order around: the first click put the
		// dearest hotel first, the second lists low to high.
		StandIn.await(() -> title(0).equals("东门青年旅舍"));
		assertEquals("罗湖口岸酒店", title(2));
		// Paging keeps the price order, low to high, even after the first sort had reached the end.
		scrollToEnd();
		StandIn.await(() -> shown() == 11);
		assertEquals("大梅沙海景酒店", title(10));

		Steps.clickRow(list, 0);
		// Row 0 is an own hotel and opens HotelDetailActivity; row 2 is a partner hotel and opens
		// LyHotelDetailActivity, each with its product ID.
		Intent own = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("3103", own.getStringExtra("hotel_productID"));
		Steps.clickRow(list, 2);
		Intent partner = shadowOf(activity).getNextStartedActivity();
		assertEquals(LyHotelDetailActivity.class.getName(), partner.getComponent().getClassName());
		assertEquals("L303", partner.getStringExtra("hotel_productID"));
	}

	@Test
	public void aCityWithoutHotelsSaysSoAndAFailedRequestSaysTheNetworkFailed() {
		activity = Steps.open(HotelSearchActivity.class, new Intent().putExtra("calendar_search", Steps.stay("成都", "6", 0, 1)));
		list = (ListView) activity.findViewById(R.id.hotel_search_list);
		TextView empty = (TextView) list.getEmptyView();
		StandIn.await(() -> empty.getText().length() > 0);
		assertEquals(0, shown());

		// With the server stopped, the sales sort's request fails and the network toast shows.
		standIn.server.stop();
		activity.findViewById(R.id.hotel_sort_by_sales).performClick();
		StandIn.await(() -> StandIn.toast() != null);
		assertEquals("网络不给力，请稍后再试", StandIn.toast());
	}
}
