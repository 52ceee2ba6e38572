/*
 * Robolectric tests of the city picker. loaded() waits for the list adapter to fill, names() joins
 * the city names in row order, and heading() renders a row to read its catalog label, giving an
 * empty string when the label is hidden. Opened without extras, the picker returns only the picked
 * CityBean. Opened from the hotel form, it hands the calendar_search back on back. A later open
 * with the server stopped still fills the list.
 */
package com.android.sp.travel.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.hotel.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CitySettingActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static ListView loaded(Activity picker) {
		ListView list = (ListView) picker.findViewById(R.id.hotel_city_list);
		StandIn.await(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((CityBean) list.getAdapter().getItem(i)).cityName).append(' ');
		}
		return names.toString().trim();
	}

	private static String heading(ListView list, int row) {
		TextView catalog = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.catalog);
		// Rows that continue a group hide the catalog view, so they read as an empty heading.
		return catalog.getVisibility() == TextView.VISIBLE ? catalog.getText().toString() : "";
	}

	@Test
	public void listsHotCitiesThenByPinyinAndReturnsThePick() {
		// As the home screen opens it: no search, the city comes back alone.
		CitySettingActivity picker = Steps.open(CitySettingActivity.class, new Intent());
		ListView list = loaded(picker);
		// The hot cities come first under 热门城市, then the full list by pinyin letter. Row 4 opens
		// C, so row 5 (重庆) has no heading of its own.
		assertEquals("北京 上海 深圳 北京 成都 重庆 广州 杭州 上海 深圳 三亚 西安 厦门", names(list));
		assertEquals("热门城市", heading(list, 0));
		assertEquals("", heading(list, 1));
		assertEquals("C", heading(list, 4));
		assertEquals("", heading(list, 5));

		// Clicking row 5 returns 重庆 with cityID 7 under GET_CITY.
		Steps.clickRow(list, 5);
		CityBean city = (CityBean) shadowOf(picker).getResultIntent().getSerializableExtra(CitySettingActivity.GET_CITY);
		assertEquals("重庆", city.cityName);
		assertEquals("7", city.cityID);
	}

	@Test
	public void backKeepsTheSearchsCityAndLaterOpensReadTheCachedList() {
		Intent fromForm = new Intent(RuntimeEnvironment.getApplication(), CitySettingActivity.class)
				.putExtra("calendar_search", Steps.stay("杭州", "5", 0, 1));
		CitySettingActivity picker = Steps.open(CitySettingActivity.class, fromForm);
		loaded(picker);
		picker.findViewById(R.id.backs).performClick();
		HotelMainSearch back = (HotelMainSearch) shadowOf(picker).getResultIntent().getSerializableExtra("calendar_search");
		assertEquals("杭州", back.city.cityName);

		// With the server stopped, the 13 rows can only come from the list that the first open
		// cached.
		standIn.server.stop();
		assertEquals(13, loaded(Steps.open(CitySettingActivity.class, fromForm)).getAdapter().getCount());
	}
}
