/*
 * Checks the image pager of one scenic spot, opened with its sceneryId, whose title shows a page
 * counter that follows the current page.
 */
package com.android.sp.travel.ui.ticket;

import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketImagerActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void pagesThroughTheSpotsImages() {
		TicketImagerActivity activity = start(TicketImagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TicketImagerActivity.class).putExtra("sceneryId", "1002"));
		// The title reads 1/2 only once the spot's two images have loaded, so the test waits for
		// it before reading the pager.
		StandIn.await(() -> "1/2".equals(text(activity, R.id.title)));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to the second page updates the title at once, with no wait.
		pager.setCurrentItem(1);
		assertEquals("2/2", text(activity, R.id.title));
	}
}
