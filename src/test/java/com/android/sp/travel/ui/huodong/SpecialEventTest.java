/*
 * Covers a city's events and an event's detail. locate writes the city, its ID and a position into
 * the city preferences that both screens read, so it runs before each screen is built. The index
 * test waits for two events, refreshes through the header row and opens the second event. The
 * detail test loads event E1 and checks its text, its distance and the product its buy text opens.
 */
package com.android.sp.travel.ui.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.view.utils.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The events of the chosen city, and an event's detail with its distance and product. */
@RunWith(RobolectricTestRunner.class)
public class SpecialEventTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static void locate(String cityId, String city, String latitude, String longitude) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so the values are there when the screen reads them right after.
		Util.getCityPreferences(app).edit().putString("public_city_id", cityId).putString("public_city", city)
				.putString("latitude", latitude).putString("longitude", longitude).commit();
	}

	@Test
	public void listsTheCitysEventsRefreshesAndOpensOne() {
		// The index gets only a city name; the ID and position stay empty.
		locate("", "北京", "", "");
		SpecialEventIndex activity = Robolectric.setupActivity(SpecialEventIndex.class);
		// The adapter holds the two events, and the list's own adapter adds a header at position
		// 0, so events start at list position 1.
		StandIn.await(() -> activity.adapter.getCount() == 2);
		ListView list = activity.listView;
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("故宫夜游", ((TextView) row.findViewById(R.id.event_name)).getText().toString());
		// The start and end dates are joined by three dashes.
		assertEquals("2025-06-01---2025-06-30", ((TextView) row.findViewById(R.id.event_time)).getText().toString());

		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// Clicking the header starts a refresh, which ends with the same two events.
		header.performClick();
		assertTrue(activity.pullListView.isRefreshing());
		StandIn.await(() -> !activity.pullListView.isRefreshing());
		assertEquals(2, activity.adapter.getCount());

		// With the header at 0, position 2 is the second event, E2.
		list.performItemClick(row, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("E2", detail.getStringExtra("actionid"));
	}

	@Test
	public void showsTheDetailWithItsDistanceAndOpensTheProduct() {
		// A city ID and a position are given here, and the detail shows a distance to the event.
		locate("1", "北京", "39.9087", "116.3975");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialEventDetailActivity.class)
				.putExtra("actionid", "E1");
		SpecialEventDetailActivity activity = Robolectric.buildActivity(SpecialEventDetailActivity.class, intent).setup().get();
		StandIn.await(() -> activity.eventDetail != null);
		assertEquals("故宫夜游", activity.nameText.getText().toString());
		// Distance and price show with their units, and the buy text is visible for this event.
		assertEquals("距离850米", activity.distanceText.getText().toString());
		assertEquals("80元", activity.priceText.getText().toString());
		assertEquals(View.VISIBLE, activity.buyText.getVisibility());

		activity.buyText.performClick();
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra(TicketDetailsActivity.PRODUCT_ID));
		// Opening the product leaves the detail open.
		assertFalse(activity.isFinishing());
	}
}
