/*
 * Lists saved favourites and opens each by its type. save inserts a row with the columns the
 * detail screens write through the favourites content URI. Type "2" opens the hotel detail and
 * "21" the vacation detail, each with the saved product ID. A favourite saved while the screen is
 * paused shows after resume. With none saved, the auth_loading_layout view shows as the empty
 * note, and OrderActivity shows the favourites header with its back button hidden.
 */
package com.android.sp.travel.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.sp.travel.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	/** A favourite as the detail screens save it through the provider. */
	private static void save(String productId, String name, String type) {
		ContentValues values = new ContentValues();
		values.put("imageurl", "http://api.travelapp.example/img/" + productId + ".png");
		values.put("productId", productId);
		values.put("productname", name);
		values.put("contentinstruction", "海景");
		values.put("saleprice", "580");
		values.put("originalprice", "880");
		values.put("buycount", "12");
		values.put("productype", type);
		values.put("address", "三亚");
		RuntimeEnvironment.getApplication().getContentResolver().insert(
				Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav"), values);
	}

	@Test
	public void listsTheFavouritesAndOpensEachByItsType() {
		save("H1", "三亚湾酒店", "2");
		// A controller is kept so the screen can be paused and resumed later.
		ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.lv_fav_travel);
		StandIn.await(() -> list.getAdapter() != null && list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("三亚湾酒店", ((TextView) row.findViewById(R.id.favorite_item_tv_title)).getText().toString());
		// The buy count shows with its text around it.
		assertEquals("购买12人", ((TextView) row.findViewById(R.id.favorite_item_tv_buy_count)).getText().toString());
		// With a favourite listed, the empty note stays hidden.
		assertEquals(View.GONE, controller.get().findViewById(R.id.auth_loading_layout).getVisibility());

		// The second favourite is saved between pause and resume, so the count reaches two only if
		// resuming reloads the list.
		controller.pause();
		save("V1", "海南五日游", "21");
		controller.resume();
		StandIn.await(() -> list.getCount() == 2);
		// Rows follow the order saved: the hotel first, then the vacation.
		shadowOf(list).performItemClick(0);
		Intent hotel = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("H1", hotel.getStringExtra("hotel_productID"));
		shadowOf(list).performItemClick(1);
		Intent vacation = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(VacationProductDetailActivity.class.getName(), vacation.getComponent().getClassName());
		assertEquals("V1", vacation.getStringExtra("vacation_prodcutId"));
	}

	@Test
	public void noFavouritesShowsTheEmptyNote() {
		FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
		View empty = activity.findViewById(R.id.auth_loading_layout);
		// The empty note shows only once the empty load has finished, so the test waits for it.
		StandIn.await(() -> empty.getVisibility() == View.VISIBLE);

		OrderActivity stub = Robolectric.setupActivity(OrderActivity.class);
		assertEquals("收  藏", ((TextView) stub.findViewById(R.id.header_tv_text_content)).getText().toString());
		// The back button is hidden on this screen.
		assertEquals(View.GONE, stub.findViewById(R.id.backs).getVisibility());
	}
}
