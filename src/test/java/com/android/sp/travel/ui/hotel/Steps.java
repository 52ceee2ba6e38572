package com.android.sp.travel.ui.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.Calendar;

import org.robolectric.Robolectric;

/** Steps the hotel tests share: a stay as the search form builds it, screens, list rows. */
public final class Steps {

	/** The search of a stay in the city: from fromDay days after today, for nights nights. */
	public static HotelMainSearch stay(String city, String cityID, int fromDay, int nights) {
		HotelMainSearch search = new HotelMainSearch();
		search.city = new CityBean();
		search.city.cityName = city;
		search.city.cityID = cityID;
		for (int i = 0; i <= nights; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, fromDay + i);
			search.selectedDates.add(day.getTime());
		}
		search.startDay = day(fromDay);
		search.endDay = day(fromDay + nights);
		search.priceFag = "0";
		return search;
	}

	/** The date n days after today, as the screens show it. */
	public static String day(int n) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, n);
		return Util.getNowTime(day.getTime());
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the activity started last, with its intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("started " + next + ", not " + screen.getSimpleName());
		}
		return open(screen, next);
	}

	/** Hands the result that the screen finished with back to the caller that started it. */
	public static void answer(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	public static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
