/*
 * Walks the hotel search form end to end. City, dates, keyword and price band are set through the
 * screens and the dialog they open. The HotelMainSearch handed to HotelSearchActivity is then
 * checked, along with the first result from the StandIn server. Steps helpers follow each started
 * screen, click its rows, and pass that screen's result back into the form.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelItem;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.common.TravelCalendarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void sendsTheChosenCityStayKeywordAndPriceBandToTheList() {
		HotelActivity form = Robolectric.buildActivity(HotelActivity.class).setup().get();
		// Before any choice, the form defaults to the city 深圳 and a check-out date of
		// Steps.day(1).
		assertEquals("深圳", Steps.text(form, R.id.hotel_activity_def_city));
		assertEquals(Steps.day(1), Steps.text(form, R.id.hotel_end_date));

		form.findViewById(R.id.hotel_city_settings).performClick();
		CitySettingActivity cities = Steps.follow(form, CitySettingActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.hotel_city_list);
		StandIn.await(() -> cityList.getAdapter().getCount() > 0);
		// The test does not fix the city list's order, so the row whose cityID is 1 is searched
		// for.
		int beijing = 0;
		while (!"1".equals(((CityBean) cityList.getAdapter().getItem(beijing)).cityID)) {
			beijing++;
		}
		Steps.clickRow(cityList, beijing);
		Steps.answer(form, cities);
		assertEquals("北京", Steps.text(form, R.id.hotel_activity_def_city));

		form.findViewById(R.id.hotel_data_settings).performClick();
		TravelCalendarActivity calendar = Steps.follow(form, TravelCalendarActivity.class);
		ListView days = (ListView) calendar.findViewById(R.id.travel_calendar_list);
		// Two clicks pick the stay: the first row sets check-in and the second sets check-out,
		// giving days 2 and 5.
		Steps.clickRow(days, 2);
		Steps.clickRow(days, 5);
		Steps.answer(form, calendar);
		assertEquals(Steps.day(2), Steps.text(form, R.id.hotel_start_date));
		assertEquals(Steps.day(5), Steps.text(form, R.id.hotel_end_date));

		((EditText) form.findViewById(R.id.hotel_keyword_keywords)).setText("建国门");
		form.findViewById(R.id.hotel_price_settings).performClick();
		// Row 3 of the price dialog is the 300-500元 band.
		Steps.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), 3);
		assertEquals("300-500元", Steps.text(form, R.id.hotel_price));

		form.findViewById(R.id.hotel_search_bt).performClick();
		HotelSearchActivity results = Steps.follow(form, HotelSearchActivity.class);
		HotelMainSearch sent = (HotelMainSearch) results.getIntent().getSerializableExtra("calendar_search");
		assertEquals(Steps.day(5), sent.endDay);
		// The four selected dates run from day 2 through day 5 inclusive.
		assertEquals(4, sent.selectedDates.size());
		ListView list = (ListView) results.findViewById(R.id.hotel_search_list);
		// The adapter's count includes footer views, so more items than footers means results have
		// arrived. Exactly one result is expected.
		StandIn.await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals(list.getFooterViewsCount() + 1, list.getAdapter().getCount());
		assertEquals("国贸假日酒店", ((HotelItem.HotelSearchsItem) list.getAdapter().getItem(0)).title);
	}
}
