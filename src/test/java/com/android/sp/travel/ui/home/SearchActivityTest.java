/*
 * Exercises the search screen against the StandIn server. Hot-word tags load into search_tag_grd;
 * clicking one fills the search box and lists its results. Each result row opens a detail screen
 * chosen by the kind of product (ticket details, hotel details or tour group details), passing the
 * product ID in that screen's own extra. A keyword with no results hides the list and shows the
 * empty view instead.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void aHotWordSearchesAndAResultOpensItsDetail() {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		ViewGroup tags = (ViewGroup) activity.findViewById(R.id.search_tag_grd);
		// The tags arrive asynchronously from the server, and the second of the three is the hot
		// word used below.
		StandIn.await(() -> tags.getChildCount() == 3);
		Button hot = (Button) tags.getChildAt(1);
		assertEquals("温泉", hot.getText().toString());

		hot.performClick();
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		StandIn.await(() -> list.getCount() > 0);
		assertEquals("温泉", ((EditText) activity.findViewById(R.id.search_search_edit)).getText().toString());
		assertEquals(2, list.getCount());
		// getView builds row 1 fresh from the adapter, so its text can be read without the row
		// being on screen.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("北京温泉度假村", ((TextView) row.findViewById(R.id.travle_group_item_like_address)).getText().toString());

		// The position and id 1 match the row built above. The started intent shows which detail
		// screen this row's product maps to.
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// Ticket products pass their ID as "productID", hotels use "hotel_productID", and tour
		// groups use TravelGroupDetailBean.TRAVEL_GROUP_PROID.
		assertEquals("7003", detail.getStringExtra("productID"));

		((EditText) activity.findViewById(R.id.search_search_edit)).setText("上海");
		activity.findViewById(R.id.search_search_bt).performClick();
		// Waiting for exactly three rows ensures the 上海 results have replaced the two 温泉 rows,
		// rather than reading the old list.
		StandIn.await(() -> list.getCount() == 3);
		View hotel = list.getAdapter().getView(1, null, list);
		assertEquals("外滩花园酒店", ((TextView) hotel.findViewById(R.id.travle_group_item_like_address)).getText().toString());
		list.performItemClick(hotel, 1, 1);
		Intent own = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("3202", own.getStringExtra("hotel_productID"));
		// Each getNextStartedActivity call consumes one intent, so each click is checked against
		// its own launch only.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent tour = shadowOf(activity).getNextStartedActivity();
		assertEquals(TravelGroupDetailActivity.class.getName(), tour.getComponent().getClassName());
		assertEquals("2502", tour.getStringExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID));
	}

	@Test
	public void aKeywordWithoutResultsShowsTheEmptyPage() {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		((EditText) activity.findViewById(R.id.search_search_edit)).setText("长城");
		activity.findViewById(R.id.search_search_bt).performClick();
		StandIn.await(() -> activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.search_list).getVisibility());
	}
}
