/*
 * Pages through the full ticket list for the city stored in the preferences. The first page fills
 * three rows plus a loading footer, and scrolling to the end while idle loads the next page.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.ProListItem;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.view.utils.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketMoreActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void loadsTheNextPageAtTheFooterUntilAllAreShown() {
		Util.getCityPreferences(RuntimeEnvironment.getApplication()).edit().putString("public_city", "北京")
				.putString("public_city_id", "1").commit();
		TicketMoreActivity activity = Robolectric.setupActivity(TicketMoreActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.all_list);
		// 3 + 1 counts three spots and the footer, which the adapter includes.
		StandIn.await(() -> list.getAdapter().getCount() == 3 + 1);

		// These calls mimic a scroll: rows 0 to 3 of 4 visible means the end is reached, and the
		// idle state then asks for the next page.
		activity.onScroll(list, 0, 4, 4);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIn.await(() -> list.getAdapter().getCount() == 5);
		// The second page adds two spots, so five are shown and the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("颐和园", ((ProListItem) list.getAdapter().getItem(4)).productName);

		// Row 4 (1005) opens the partner detail, while row 3 (1004) opens TicketDetailsActivity.
		activity.onItemClick(list, null, 4, 4);
		assertEquals("1005", next(activity, TicketLyDetailActivity.class).getStringExtra("productID"));
		activity.onItemClick(list, null, 3, 3);
		assertEquals("1004", next(activity, TicketDetailsActivity.class).getStringExtra("productID"));
	}
}
