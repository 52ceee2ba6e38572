/*
 * Runs the customization screen with its located city taken from a system property, taps a day,
 * company and interest, and follows the search intent into the results list and on to product
 * details. The saved city has an empty id, which the intent passes through as cityId. The @After
 * clears the property so later tests see no located city.
 */
package com.android.sp.travel.ui.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.ticket.TicketLyDetailActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A trip chosen for the located city by day, company and interest, and its results. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void forgetCity() {
		System.clearProperty(LocationClient.CITY_PROPERTY);
	}

	@Test
	public void choosesATripAndOpensTheMatchingProducts() {
		System.setProperty(LocationClient.CITY_PROPERTY, "深圳");
		Util.getCityPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("public_city_id", "").putString("public_city", "深圳").commit();
		CustomizationActivity activity = Robolectric.setupActivity(CustomizationActivity.class);
		// The location reply arrives asynchronously, so the test waits until it has been counted.
		// After that the screen is expected to have stopped its location client.
		StandIn.await(() -> activity.locationCount > 0);
		assertFalse(activity.locationClient.isStarted());
		for (int id : new int[] { R.id.one_day, R.id.lovers, R.id.famliy, R.id.nature }) {
			activity.findViewById(id).performClick();
		}
		activity.findViewById(R.id.customization_go).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("深圳", search.getStringExtra("cityName"));
		assertEquals("", search.getStringExtra("cityId"));
		// These codes are the state the four taps leave behind: one_day gives day 2, lovers then
		// famliy leave who at 3, and nature gives what 1.
		assertEquals("2", search.getStringExtra("day"));
		assertEquals("3", search.getStringExtra("who"));
		assertEquals("1", search.getStringExtra("what"));

		CustomizationListActivity results = Robolectric.buildActivity(CustomizationListActivity.class, search).setup().get();
		StandIn.await(() -> results.adapter.getCount() == 2);
		View row = results.adapter.getView(1, null, results.listView);
		assertEquals("梧桐山登山", ((TextView) row.findViewById(R.id.customization_item_name)).getText().toString());
		// The same row view is clicked at two positions. Position 1 opens TicketLyDetailActivity
		// with L302 and position 0 opens TicketDetailsActivity, so the position, not the view,
		// picks the target.
		results.listView.performItemClick(row, 1, 1);
		Intent ly = shadowOf(results).getNextStartedActivity();
		assertEquals(TicketLyDetailActivity.class.getName(), ly.getComponent().getClassName());
		assertEquals("L302", ly.getStringExtra("productID"));
		results.listView.performItemClick(row, 0, 0);
		assertEquals(TicketDetailsActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}
}
