/*
 * Drives the group-tour list screen through its sort tabs and checks the product ids in list order
 * after each tap. It then checks which id the detail screen receives from a row tap and from the
 * top image. Each sort check waits for the list to get a new adapter, so the expected orders are
 * read only after the reloaded data has arrived.
 */
package com.android.sp.travel.ui.travelgroup;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.TravelIndex.TravelIndexItem;
import com.android.sp.travel.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelGroupActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The tours the list shows, by id, once a new list arrived after the tap. */
	private static List<String> after(TravelGroupActivity activity, int tab) {
		ListView list = (ListView) activity.findViewById(R.id.travel_group_main_list);
		// On the first load there is no earlier adapter, so null lets the wait end as soon as any
		// adapter is set. For a tab tap the current adapter is kept, so the wait ends only once it
		// has been replaced.
		ListAdapter before = tab == 0 ? null : list.getAdapter();
		if (tab != 0) {
			activity.findViewById(tab).performClick();
		}
		StandIn.await(() -> list.getAdapter() != before);
		List<String> ids = new ArrayList<String>();
		// Header rows are skipped so that only tour items, cast to TravelIndexItem, are collected.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			ids.add(((TravelIndexItem) list.getAdapter().getItem(i)).productID);
		}
		return ids;
	}

	@Test
	public void sortsToursByPriceAndSalesBothWaysAndOpensTheTappedOne() {
		TravelGroupActivity activity = Robolectric.setupActivity(TravelGroupActivity.class);
		assertEquals(Arrays.asList("2501", "2503", "2502"), after(activity, 0));
		// Tapping the price tab twice flips the order: ascending 2501, 2502, 2503 the first time
		// and the exact reverse the second time.
		assertEquals(Arrays.asList("2501", "2502", "2503"), after(activity, R.id.travel_group_srot_price));
		assertEquals(Arrays.asList("2503", "2502", "2501"), after(activity, R.id.travel_group_srot_price));
		assertEquals(Arrays.asList("2502", "2501", "2503"), after(activity, R.id.travel_group_srot_sales));
		// The push tab returns to the same order as the initial load.
		assertEquals(Arrays.asList("2501", "2503", "2502"), after(activity, R.id.travel_group_srot_push));

		tap((ListView) activity.findViewById(R.id.travel_group_main_list), 2);
		assertEquals("2503", next(activity, TravelGroupDetailActivity.class)
				.getStringExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID));
		// The top image opens the first tour of that default order, 2501.
		activity.findViewById(R.id.travel_top_image).performClick();
		assertEquals("2501", next(activity, TravelGroupDetailActivity.class)
				.getStringExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID));
	}
}
