/*
 * Drives the hotel detail screen for product 3101 against the StandIn server and a registered
 * FavoriteContentProvider. The list shows a header row and the rooms. A buy button either starts
 * HotelOrderCommitActivity with the chosen room or shows a toast. The header opens the booking
 * notes and the gallery, and the favourite star persists when the screen is opened a second time.
 * text reads a label from a row, and star reports which drawable resource the favourite button was
 * created from.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HotelInfoItem;
import com.android.sp.travel.db.FavoriteContentProvider;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int star(android.app.Activity detail) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so the star state
		// is compared by resource ID.
		return shadowOf(((ImageButton) detail.findViewById(R.id.header_ibn_right_favorite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheRoomsOfTheStayTheNotesAndGalleryAndKeepsTheFavourite() {
		// Registering the provider under this authority lets the second screen read the favourite
		// stored by the first.
		Robolectric.setupContentProvider(FavoriteContentProvider.class, "com.android.sp.travel.db.FavoriteContentProvider");
		Intent fromList = new Intent().putExtra("calendar_search", Steps.stay("深圳", "4", 1, 2))
				.putExtra("hotel_productID", "3101");
		HotelDetailActivity detail = Steps.open(HotelDetailActivity.class, fromList);
		ListView list = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// There are four rows: the header at 0, then rooms. Row 2 is a bookable room and row 3 is
		// one that only shows a toast.
		StandIn.await(() -> list.getAdapter().getCount() == 4);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("南山区滨海大道1号", text(top, R.id.hotel_detail_address));
		assertEquals("离店:" + Steps.day(3), text(top, R.id.hotel_house_detail_endday));

		View room = list.getAdapter().getView(2, null, list);
		assertEquals("海景双床房", text(room, R.id.hotel_house_info_type));
		room.findViewById(R.id.hotel_house_info_buy).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelOrderCommitActivity.class.getName(), order.getComponent().getClassName());
		HotelInfoItem.houseItem picked = (HotelInfoItem.houseItem) order.getSerializableExtra("house_item");
		assertEquals("R1012", picked.houseType);
		assertEquals(2, picked.allPrices.size());
		list.getAdapter().getView(3, null, list).findViewById(R.id.hotel_house_info_buy).performClick();
		// The unavailable room shows the 此产品已下架... toast, and no order screen is checked for.
		assertEquals("此产品已下架...", StandIn.toast());

		top.findViewById(R.id.hotel_detail_info).performClick();
		ReservationInformationActivity notes = Steps.follow(detail, ReservationInformationActivity.class);
		// The escaped quotes in the expected text show that the notes text is displayed unaltered.
		assertEquals("24小时热水，免费宽带，\"海景\"房型可选", Steps.text(notes, R.id.hotel_reservation_prodinfo));
		assertEquals("加床每晚100元", Steps.text(notes, R.id.hotel_reservation_info));
		top.findViewById(R.id.hotel_house_detail_img).performClick();
		// The gallery opens at the first of three images, shown as 1/3 in its header.
		assertEquals("1/3", Steps.text(Steps.follow(detail, AmbProductGalleryActivity.class), R.id.header_tv_text_content));

		detail.findViewById(R.id.header_ibn_right_favorite).performClick();
		// The first click stores the favourite and switches the star immediately.
		assertEquals(R.drawable.favorite_select, star(detail));
		HotelDetailActivity again = Steps.open(HotelDetailActivity.class, fromList);
		// A new screen for the same product reads the stored favourite, and a further click only
		// shows the 您已收藏 toast.
		StandIn.await(() -> star(again) == R.drawable.favorite_select);
		again.findViewById(R.id.header_ibn_right_favorite).performClick();
		assertEquals("您已收藏", StandIn.toast());
	}
}
