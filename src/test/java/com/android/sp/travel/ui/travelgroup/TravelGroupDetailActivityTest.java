/*
 * Checks the tour detail screen for tour 2501: its texts, the departure picker feeding the order
 * form, the fee, info and notice pages, saving a favourite through the content provider, the
 * hotline call and the gallery. detail and orderForm are shared helpers, and TravelGroupOrderTest
 * opens its order forms through orderForm. The last test holds the detail request open to show
 * that the departure picker stays shut until the tour has arrived.
 */
package com.android.sp.travel.ui.travelgroup;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;

import java.time.LocalDate;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TravelGroupDetailActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** The tour's detail as the lists open it, once it arrived. */
	static TravelGroupDetailActivity detail(String id) {
		TravelGroupDetailActivity activity = start(TravelGroupDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TravelGroupDetailActivity.class)
						.putExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID, id));
		// The title stays empty until the detail response is shown, so a non-empty title marks the
		// tour as loaded.
		StandIn.await(() -> text(activity, R.id.travel_group_detail_title).length() > 0);
		return activity;
	}

	/** The order form's intent for the departure at the position, as the detail's button builds it. */
	static Intent orderForm(String id, int departure) {
		TravelGroupDetailActivity activity = detail(id);
		// departure is a row position in the picker dialog's list, and the buy button then builds
		// the order form's intent for that row.
		activity.findViewById(R.id.use_data_layout).performClick();
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), departure);
		activity.findViewById(R.id.travel_group_buy_phone).performClick();
		// The intent is returned without being started; callers pass it to start to open the form.
		return next(activity, TravelGroupOrderCommitActivity.class);
	}

	@Test
	public void showsTheTourAndItsDeparturePagesFavouriteCallAndGallery() {
		TravelGroupDetailActivity activity = detail("2501");
		assertEquals("北京出发三亚5日游", text(activity, R.id.travel_group_detail_title));
		assertEquals("2980", text(activity, R.id.travel_group_member_price));
		assertEquals("\"纯玩\"无购物", text(activity, R.id.pro_feature));
		// The first departure is expected seven days from today, with the date followed by two
		// spaces and further text.
		assertTrue(text(activity, R.id.use_data).startsWith(LocalDate.now().plusDays(7) + "  "));

		activity.findViewById(R.id.use_data_layout).performClick();
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), 1);
		// Row 1 of the picker moves the departure to fourteen days from today.
		assertTrue(text(activity, R.id.use_data).startsWith(LocalDate.now().plusDays(14) + "  "));
		activity.findViewById(R.id.travel_group_buy_phone).performClick();
		Intent order = next(activity, TravelGroupOrderCommitActivity.class);
		// The order form receives the picked row position under ps and the whole detail bean under
		// GROUP_BEAN.
		assertEquals(1, order.getIntExtra("ps", -1));
		assertEquals("2501", ((TravelGroupDetailBean) order.getSerializableExtra(TravelGroupDetailBean.GROUP_BEAN)).proID);

		activity.findViewById(R.id.fee_layout).performClick();
		TravelGroupInfoAcitivty fees = start(TravelGroupInfoAcitivty.class, next(activity, TravelGroupInfoAcitivty.class));
		assertEquals("费用说明", text(fees, R.id.header_tv_text_content));
		assertEquals("含往返机票、四晚酒店、景点首道门票；不含个人消费", text(fees, R.id.travel_group_introduction));
		activity.findViewById(R.id.info_layout).performClick();
		// The info and notice rows open the same page class and are told apart by the info extra:
		// 1 for info, 3 for notice.
		assertEquals(1, next(activity, TravelGroupInfoAcitivty.class).getIntExtra("info", 0));
		activity.findViewById(R.id.notice_layout).performClick();
		assertEquals(3, next(activity, TravelGroupInfoAcitivty.class).getIntExtra("info", 0));

		activity.findViewById(R.id.header_ibn_right_favorite).performClick();
		assertEquals("您已收藏成功", StandIn.toast());
		// The favourite is read back through the provider URI that ends in the tour id; exactly
		// one row means it was stored once.
		Cursor favourite = activity.getContentResolver().query(
				Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/2501"), null, null, null, null);
		assertEquals(1, favourite.getCount());
		favourite.close();

		activity.findViewById(R.id.phone_cell).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		activity.findViewById(R.id.travel_group_detail_image).performClick();
		// The gallery receives the tour's image list under product_gallery_image, and tour 2501
		// has two images.
		assertEquals(2, next(activity, AmbProductGalleryActivity.class).getStringArrayListExtra("product_gallery_image").size());
	}

	@Test
	public void theDeparturesDoNotOpenBeforeTheTourArrives() {
		CompletableFuture<Void> tapped = new CompletableFuture<Void>();
		// The handler blocks the detail request on tapped, so the tap below happens while the tour
		// is still outstanding. The request then fails, so the tour never arrives.
		standIn.server.on("API_v1_groupinfo.aspx", p -> {
			tapped.join();
			return StubServer.fail("");
		});
		TravelGroupDetailActivity activity = start(TravelGroupDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TravelGroupDetailActivity.class)
						.putExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID, "2501"));
		try {
			activity.findViewById(R.id.use_data_layout).performClick();
		} finally {
			// Completing in finally releases the blocked request even if the click throws, so the
			// handler is never left waiting.
			tapped.complete(null);
		}
		// No shown dialog may contain the departure list, and no screen may have been started.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(R.id.dialog_list_list));
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
