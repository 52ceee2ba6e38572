/*
 * Checks the hotel city grid. The located city shown comes from the travel.city system property,
 * which noCity clears after each test so it cannot leak into other tests. Picking a city puts that
 * city into the result's HotelMainSearch while keeping the stay given on entry.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelCitySettingsActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void noCity() {
		System.clearProperty("travel.city");
	}

	@Test
	public void showsTheLocatedCityAndPutsThePickedCityIntoTheSearch() {
		System.setProperty("travel.city", "厦门");
		HotelCitySettingsActivity grid = Steps.open(HotelCitySettingsActivity.class,
				new Intent().putExtra("calendar_search", Steps.stay("北京", "1", 0, 1)));
		GridView cities = (GridView) grid.findViewById(R.id.hotel_city_list);
		StandIn.await(() -> cities.getAdapter().getCount() > 0);
		assertEquals("厦门", Steps.text(grid, R.id.hotel_city_gps_address));

		// The test does not fix where 杭州 sits in the grid, so it is searched for by name. Its
		// cityID is expected to be 5.
		int hangzhou = 0;
		while (!"杭州".equals(((CityBean) cities.getAdapter().getItem(hangzhou)).cityName)) {
			hangzhou++;
		}
		Steps.clickRow(cities, hangzhou);
		HotelMainSearch search = (HotelMainSearch) shadowOf(grid).getResultIntent().getSerializableExtra("calendar_search");
		assertEquals("5", search.city.cityID);
		assertEquals("杭州", search.city.cityName);
		assertEquals(Steps.day(1), search.endDay);
	}
}
