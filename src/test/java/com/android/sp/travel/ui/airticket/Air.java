package com.android.sp.travel.ui.airticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The tests' way through the flight screens: each screen is opened with the intent its caller started. */
class Air {

	static final String ADULT = "110105198805120034", CHILD = "110105201806010026";

	/** Opens the screen that the activity started last, checking that it is the one expected. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Searches 北京 to 上海 on the search form (one way or return) and opens the flight list. */
	static AirTicketListActivity search(boolean oneWay) {
		AirTicketIndexActivity index = Robolectric.setupActivity(AirTicketIndexActivity.class);
		StandIn.await(() -> index.serverTime != null);
		if (!oneWay) {
			index.editGroupTab.setChecked(true);
		}
		text(index, oneWay ? R.id.from_city : R.id.from_city_to, "北京");
		text(index, oneWay ? R.id.to_city : R.id.to_city_to, "上海");
		index.findViewById(R.id.search_bt).performClick();
		AirTicketListActivity list = follow(index, AirTicketListActivity.class);
		StandIn.await(() -> list.ticketResult != null);
		return list;
	}

	/** Taps the row of the list (a flight, a filter option). */
	static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** Taps the 预订 button of the cabin row. */
	static void buy(ListView cabins, int position) {
		cabins.getAdapter().getView(position, null, cabins).findViewById(R.id.ticket_buy).performClick();
	}

	/** From the search to the one-way order form, with the first flight and its first cabin. */
	static AirTicketOrderOneActivity orderOne() {
		AirTicketListActivity list = search(true);
		tap(list.ticketList, 0);
		AirTicketInfoActivity info = follow(list, AirTicketInfoActivity.class);
		buy(info.ticketList, 0);
		return follow(info, AirTicketOrderOneActivity.class);
	}

	/** From the return search to the return order form: the first flight and first cabin of each way. */
	static AirTicketOrderTwoActivity orderTwo() {
		AirTicketListActivity list = search(false);
		tap(list.ticketList, 0);
		AirTicketInfoActivity info = follow(list, AirTicketInfoActivity.class);
		buy(info.ticketList, 0);
		AirTicketListBackActivity back = follow(info, AirTicketListBackActivity.class);
		StandIn.await(() -> back.searchResult != null);
		tap(back.ticketList, 0);
		AirTicketInfoBackActivity infoBack = follow(back, AirTicketInfoBackActivity.class);
		buy(infoBack.ticketList, 0);
		return follow(infoBack, AirTicketOrderTwoActivity.class);
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the first passenger and the contact mobile of an order form. */
	static void passenger(Activity form, String name, String idCard, String mobile) {
		text(form, R.id.name_plan, name);
		text(form, R.id.idcard_plan, idCard);
		text(form, R.id.contact_mobile, mobile);
	}

	/**
	 * Runs the UnionPay stand-in's pay screen that the activity opened and hands its answer back,
	 * then returns the screen the activity starts with it.
	 */
	static Intent unionPay(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		String payScreen = PayActivity.class.getName();
		StandIn.await(() -> shadow.peekNextStartedActivity() != null
				&& payScreen.equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
		Intent payIntent = shadow.getNextStartedActivity();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		shadow.receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return shadow.getNextStartedActivity();
	}

	/** The phone book of the tests (ContactsContract's provider): two people with a mobile each. */
	public static class PhoneBook extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection); // contact_id, display_name, number, photo_id
			cursor.addRow(new Object[] { 1L, "李四", "13800138000", 0L });
			cursor.addRow(new Object[] { 2L, "王五", "13900139000", 0L });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
