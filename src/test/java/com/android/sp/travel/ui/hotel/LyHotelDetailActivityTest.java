/*
 * Checks the partner hotel detail screen. A favourite saved through FavoriteContentProvider before
 * opening marks the star, and the first page of room policies fills the list under a top hotel row
 * with photo, name and tags. Scrolling to the end loads one more policy, a buy button hands that
 * policy to the partner order form, and the top row's info button opens the information screen.
 * The second test answers the hotel request with a reply that carries no data and checks that the
 * rooms still load under blank hotel fields.
 */
package com.android.sp.travel.ui.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.HotelItemRoomLy;
import com.android.sp.travel.db.FavoriteContentProvider;
import com.android.sp.travel.ui.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyHotelDetailActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static int shown(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void showsPagedRoomPoliciesFacilitiesInformationAndTheSavedStar() {
		// The provider must be registered under its authority before the insert below and before
		// the detail screen reads the favourite.
		Robolectric.setupContentProvider(FavoriteContentProvider.class, "com.android.sp.travel.db.FavoriteContentProvider");
		ContentValues saved = new ContentValues();
		// Every other column is blank; only productId matches the hotel opened.
		for (String column : new String[] { "imageurl", "productname", "contentinstruction", "saleprice",
				"originalprice", "buycount", "address", "productype" }) {
			saved.put(column, "");
		}
		saved.put("productId", "L301");
		RuntimeEnvironment.getApplication().getContentResolver().insert(
				Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav"), saved);

		LyHotelDetailActivity detail = Steps.open(LyHotelDetailActivity.class, new Intent()
				.putExtra("calendar_search", Steps.stay("深圳", "4", 1, 2)).putExtra("hotel_productID", "L301"));
		ListView list = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// The star shows the favourite saved before.
		StandIn.await(() -> shown(list) == 6 && HotelDetailActivityTest.star(detail) == R.drawable.favorite_select);
		View top = list.getAdapter().getView(0, null, list);
		// The photo arrives, though the rooms' pages refresh the list under it.
		ImageView photo = (ImageView) top.findViewById(R.id.hotel_house_detail_img);
		// The wait needs a real bitmap, not only a drawable of that type.
		StandIn.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
		assertEquals("科技园假日酒店", HotelDetailActivityTest.text(top, R.id.hotel_detail_name_lv));
		assertEquals(3, ((ViewGroup) top.findViewById(R.id.hotel_tag_grd)).getChildCount());
		// Row 2 is a guaranteed policy and shows its buy-type mark.
		View guaranteed = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, guaranteed.findViewById(R.id.hotel_item_buy_type).getVisibility());
		// Row 1 is drawn into the view that row 2 used, so for a pay-at-hotel policy the mark must
		// be hidden again and not stay visible from reuse.
		View payAtHotel = list.getAdapter().getView(1, guaranteed, list);
		assertEquals("标准间(到店付)", HotelDetailActivityTest.text(payAtHotel, R.id.hotel_house_info_type));
		assertEquals(View.GONE, payAtHotel.findViewById(R.id.hotel_item_buy_type).getVisibility());

		int rows = list.getAdapter().getCount();
		// As in the search test, the last row in view and the idle state ask for the next page,
		// which adds one policy as row 6.
		detail.onScroll(list, rows - 6, 6, rows);
		detail.onScrollStateChanged(list, 0);
		StandIn.await(() -> shown(list) == 7);
		View last = list.getAdapter().getView(6, null, list);
		assertEquals("套房(首晚担保)", HotelDetailActivityTest.text(last, R.id.hotel_house_info_type));
		last.findViewById(R.id.hotel_house_info_buy).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(LyHotelOrderCommitActivity.class.getName(), order.getComponent().getClassName());
		// The policy handed to the order form holds one price per night, two for this stay.
		assertEquals(2, ((HotelItemRoomLy.AllPricePolicy) order.getSerializableExtra("house_item")).allPrices.size());

		top.findViewById(R.id.hotel_detail_info).performClick();
		LyHotelInformationActivity info = Steps.follow(detail, LyHotelInformationActivity.class);
		assertEquals("2012年开业，近地铁科技园站", Steps.text(info, R.id.hotel_info_ly_info));
		ViewGroup tags = (ViewGroup) info.findViewById(R.id.hotel_ly_tag_grd);
		assertEquals("公共区无线上网", HotelDetailActivityTest.text(tags.getChildAt(2), R.id.hotle_ly_tag_name));
	}

	@Test
	public void aHotelReplyWithoutDataShowsTheRoomsUnderBlankHotelFields() {
		Robolectric.setupContentProvider(FavoriteContentProvider.class, "com.android.sp.travel.db.FavoriteContentProvider");
		// The hotel info request is answered with codes and a message but no hotel data.
		standIn.server.on("tongcheng/GetHotelInfo.aspx", p -> new JSONObject().put("result", 1).put("retCode", 1).put("message", "x"));
		LyHotelDetailActivity detail = Steps.open(LyHotelDetailActivity.class, new Intent()
				.putExtra("calendar_search", Steps.stay("深圳", "4", 1, 2)).putExtra("hotel_productID", "L301"));
		ListView list = (ListView) detail.findViewById(R.id.hotel_detail_list);
		// The rooms are asked for after the hotel's reply and listed after its fields are shown.
		StandIn.await(() -> shown(list) == 6);
		assertFalse(detail.isFinishing());
		View top = list.getAdapter().getView(0, null, list);
		// Hotel fields left empty show as blank text, here and on the information screen.
		assertEquals("", HotelDetailActivityTest.text(top, R.id.hotel_detail_name_lv));
		top.findViewById(R.id.hotel_detail_info).performClick();
		LyHotelInformationActivity info = Steps.follow(detail, LyHotelInformationActivity.class);
		assertEquals("", Steps.text(info, R.id.hotel_info_ly_info));
	}
}
