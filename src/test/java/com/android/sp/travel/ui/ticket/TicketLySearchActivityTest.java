/*
 * Checks the partner ticket search screen. It loads suggested tags and searches a tapped tag, a
 * keyword passed from the index screen, or typed text. Tapping a result opens a detail screen, and
 * results with different ids lead to different detail screens.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.rows;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.TicketDetailsActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketLySearchActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void aSuggestedTagFindsItsTicketsAndOpensThePartnersDetail() {
		TicketLySearchActivity activity = Robolectric.setupActivity(TicketLySearchActivity.class);
		GridView tags = (GridView) activity.findViewById(R.id.search_tag_grd);
		// The tags load after start, so the test waits for all four in order.
		StandIn.await(() -> rows(tags, R.id.keyword_bt).equals(Arrays.asList("古迹", "温泉", "乐园", "西湖")));

		// Tapping the fourth tag, 西湖, both fills the search box and runs the search, which yields
		// one spot, 5001.
		tap(tags, 3);
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		StandIn.await(() -> rows(list, R.id.vacation_product_itme_name).equals(Arrays.asList("西湖游船")));
		assertEquals("西湖", text(activity, R.id.search_search_edit));
		tap(list, 0);
		Intent detail = next(activity, TicketLyDetailActivity.class);
		assertEquals("5001", detail.getStringExtra("productID"));
		assertEquals("http://api.travelapp.example/img/xihu.png", detail.getStringExtra("ly_img"));
	}

	@Test
	public void searchesTheIndexKeywordThenTypedTextAndShowsWhenNothingIsFound() {
		// A ticket_key extra makes the screen search that word as soon as it starts, without a
		// tap.
		TicketLySearchActivity activity = Robolectric.buildActivity(TicketLySearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TicketLySearchActivity.class).putExtra("ticket_key", "乐园"))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		StandIn.await(() -> rows(list, R.id.vacation_product_itme_name).equals(Arrays.asList("北京欢乐谷", "上海迪士尼乐园")));
		tap(list, 0);
		// The first result, 1003, opens TicketDetailsActivity rather than the partner detail.
		assertEquals("1003", next(activity, TicketDetailsActivity.class).getStringExtra("productID"));

		((EditText) activity.findViewById(R.id.search_search_edit)).setText(" 长江 ");
		// Typed text with spaces around it finds nothing, and the screen then shows search_empty
		// and hides the list.
		activity.findViewById(R.id.search_search_bt).performClick();
		StandIn.await(() -> activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
