/*
 * Opens the keyword page with a 深圳 search whose keyword is 南山 and checks that the box is
 * prefilled. It then types a new keyword and confirms. The returned HotelMainSearch must carry the
 * new keyword and still hold the original city.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelKeyWordSettingActivityTest {

	@Test
	public void editsTheSearchsKeywordAndReturnsTheSearch() {
		HotelMainSearch search = Steps.stay("深圳", "4", 0, 1);
		search.keyWord = "南山";
		HotelKeyWordSettingActivity page = Steps.open(HotelKeyWordSettingActivity.class,
				new Intent().putExtra("calendar_search", search));
		EditText input = (EditText) page.findViewById(R.id.hotel_search_keyword_input);
		assertEquals("南山", input.getText().toString());
		input.setText("华强北");
		// The search button sets the screen's result rather than starting a screen, so the
		// returned search is read from getResultIntent.
		page.findViewById(R.id.keyword_setting_search).performClick();

		HotelMainSearch back = (HotelMainSearch) shadowOf(page).getResultIntent().getSerializableExtra("calendar_search");
		assertEquals("华强北", back.keyWord);
		assertEquals("深圳", back.city.cityName);
	}
}
