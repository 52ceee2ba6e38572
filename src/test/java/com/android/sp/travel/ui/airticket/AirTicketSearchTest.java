/*
 * Robolectric tests of the flight search flow: the index form, the one-way list with day paging,
 * sorting and filters, and the return leg's list, detail and order form. day(offset) formats today
 * plus offset days with Util.getNowTime, so date assertions follow the device clock. flights()
 * reduces an adapter's items to their flight numbers, so whole lists can be compared as one
 * string. The StandIn server answers every search. One test holds the server-time call open to
 * check the date picker before that reply arrives.
 */
package com.android.sp.travel.ui.airticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.model.PositionMode;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirTicketSearchTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * An offset of 0 gives today and 1 gives tomorrow. Calendar.add carries over into month and
	 * year, so the last day of a month plus 1 gives the 1st of the next month.
	 */
	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return Util.getNowTime(calendar.getTime());
	}

	/**
	 * The parameter is a raw List because adapter items are untyped. Each element is cast to
	 * TicketItem, so any other type throws ClassCastException.
	 */
	private static List<String> flights(List items) {
		List<String> numbers = new ArrayList<String>();
		for (Object item : items) {
			numbers.add(((TicketItem) item).flightNumber);
		}
		return numbers;
	}

	@Test
	public void searchesOneWayAndReturnFromTheServersDay() {
		// Air.search(true) yields the one-way list, whose intent carries BJS to SHA with today as
		// start. search(false) clears onpath and adds tomorrow as the back date.
		AirTicketListActivity list = Air.search(true);
		Bundle extras = list.getIntent().getExtras();
		assertEquals("BJS", ((City) extras.getSerializable("from")).code);
		assertEquals("SHA", ((City) extras.getSerializable("to")).code);
		assertEquals(day(0), extras.getString("start"));
		assertTrue(extras.getBoolean("onpath"));
		assertEquals("北京-上海", ((TextView) list.findViewById(R.id.header_tv_text_content)).getText().toString());

		Bundle back = Air.search(false).getIntent().getExtras();
		assertFalse(back.getBoolean("onpath"));
		assertEquals(day(0), back.getString("start"));
		assertEquals(day(1), back.getString("back"));
	}

	@Test
	public void theDeparturePickerOpensOnTodayBeforeTheServersDayArrives() {
		CompletableFuture<Void> tapped = new CompletableFuture<Void>();
		// The handler blocks on tapped, so the server-time reply cannot arrive until the future
		// completes. serverTime is still null when the date layout is tapped, and the picker must
		// default to today's day of month.
		standIn.server.on("flight/GetServerTime_v1_7_01.aspx", p -> {
			tapped.join();
			return StubServer.fail("");
		});
		AirTicketIndexActivity index = Robolectric.setupActivity(AirTicketIndexActivity.class);
		// The finally block releases the blocked handler even if an assertion fails, so the server
		// thread is never left waiting.
		try {
			assertNull(index.serverTime);
			index.findViewById(R.id.start_date_layout).performClick();
		} finally {
			tapped.complete(null);
		}
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
	}

	@Test
	public void searchNeedsKnownCitiesAndKeepsToTheCabinChosen() {
		AirTicketIndexActivity index = Robolectric.setupActivity(AirTicketIndexActivity.class);
		// 火星 is not a known city, so search starts no activity and shows a toast.
		Air.text(index, R.id.from_city, "北京");
		Air.text(index, R.id.to_city, "火星");
		index.findViewById(R.id.search_bt).performClick();
		assertNull(shadowOf(index).getNextStartedActivity());
		assertEquals("请输入正确的出发城市和到达城市！", StandIn.toast());

		Air.text(index, R.id.to_city, "上海");
		index.findViewById(R.id.position_layout).performClick();
		// Row 2 of positionList selects 公务舱. The list receives it as position "2" and shows only
		// CA1501.
		Air.tap(index.positionList, 2);
		assertEquals("公务舱", index.positionText.getText().toString());
		index.findViewById(R.id.search_bt).performClick();
		AirTicketListActivity list = Air.follow(index, AirTicketListActivity.class);
		assertEquals("2", list.position);
		StandIn.await(() -> list.ticketResult != null);
		assertEquals("[CA1501]", flights(list.ticketAdapter.items).toString());
	}

	@Test
	public void listPagesByDaySortsAndFilters() {
		// Today's search lists two flights in server order.
		AirTicketListActivity list = Air.search(true);
		assertEquals("[MU5102, CA1501]", flights(list.ticketAdapter.items).toString());
		list.findViewById(R.id.back_date).performClick();
		// The back arrow on today's list is refused with a toast instead of searching yesterday.
		assertEquals("不能预定昨天的机票!", StandIn.toast());

		// Tomorrow has three flights. The price button re-sorts them to 9C8890, CA1501, MU5102.
		list.findViewById(R.id.next_date).performClick();
		StandIn.await(() -> list.ticketResult.tickets.size() == 3);
		assertTrue(list.planDateView.getText().toString().startsWith(day(1)));
		list.findViewById(R.id.price).performClick();
		assertEquals("[9C8890, CA1501, MU5102]", flights(list.ticketAdapter.items).toString());

		// filter: airline 东方航空 (options 不限, 东方航空, 中国国际航空, 春秋航空)
		list.findViewById(R.id.search).performClick();
		list.filterDialog.findViewById(R.id.hangban_layout).performClick();
		assertEquals("东方航空", list.airlineAdapter.options.get(1));
		// Row 1 of the airline options is 东方航空, so after done only MU5102 of tomorrow's three
		// remains.
		Air.tap(list.airlineList, 1);
		list.filterDialog.findViewById(R.id.done).performClick();
		assertEquals("[MU5102]", flights(list.ticketAdapter.items).toString());

		// Paging back from tomorrow reloads today's two tickets, and the date text returns to
		// today.
		list.findViewById(R.id.back_date).performClick();
		StandIn.await(() -> list.ticketResult.tickets.size() == 2);
		assertTrue(list.planDateView.getText().toString().startsWith(day(0)));
	}

	@Test
	public void everyFilterOfTheListNarrowsIt() {
		AirTicketListActivity list = Air.search(true);
		list.findViewById(R.id.next_date).performClick();
		StandIn.await(() -> list.ticketResult.tickets.size() == 3);
		list.findViewById(R.id.search).performClick();
		// The filter indices are set on the list directly instead of through each option list.
		// Combined, they match none of tomorrow's three flights.
		list.timeIndex = 4; // 18:00-24:00
		list.aircraftIndex = 3; // 空客320 (options 不限, 空客330, 波音737, 空客320)
		list.seatIndex = 1; // 经济舱
		list.companyIndex = 1; // 东方航空: no 空客320 of it flies in the evening
		list.filterDialog.findViewById(R.id.done).performClick();
		assertEquals("[]", flights(list.ticketAdapter.items).toString());
	}

	@Test
	public void returnListSearchesTheWayBackFromTheReturnDay() {
		AirTicketListActivity list = Air.search(false);
		// Row 1 of the outbound list opens its detail. Buying its second cabin passes PositionMode
		// C on to the back list.
		Air.tap(list.ticketList, 1);
		AirTicketInfoActivity info = Air.follow(list, AirTicketInfoActivity.class);
		assertEquals("北京-上海(去程)", ((TextView) info.findViewById(R.id.header_tv_text_content)).getText().toString());
		assertEquals("约2小时15分", info.planTime.getText().toString());
		assertEquals(2, info.ticketList.getAdapter().getCount());
		Air.buy(info.ticketList, 1);
		AirTicketListBackActivity back = Air.follow(info, AirTicketListBackActivity.class);
		assertEquals("C", ((PositionMode) back.getIntent().getSerializableExtra("postionMode")).position);

		// The back list starts on day(1). Stepping back from it is refused because the return
		// would precede departure, while next and back move between day(2) and day(1).
		StandIn.await(() -> back.searchResult != null);
		assertEquals("[9C8891, MU5101, CA1502]", flights(back.ticketAdapter.items).toString());
		assertTrue(back.dateText.getText().toString().startsWith(day(1)));
		back.findViewById(R.id.back_date).performClick();
		assertEquals("回程日期不能早于出发日期!", StandIn.toast());
		back.findViewById(R.id.next_date).performClick();
		assertTrue(back.dateText.getText().toString().startsWith(day(2)));
		back.findViewById(R.id.back_date).performClick();
		assertTrue(back.dateText.getText().toString().startsWith(day(1)));

		// The order form receives the outbound CA1501, the return 9C8891, and that return cabin's
		// ticket price of 590.
		Air.tap(back.ticketList, 0);
		AirTicketInfoBackActivity infoBack = Air.follow(back, AirTicketInfoBackActivity.class);
		Air.buy(infoBack.ticketList, 0);
		AirTicketOrderTwoActivity order = Air.follow(infoBack, AirTicketOrderTwoActivity.class);
		assertEquals("CA1501", order.ticketItem.flightNumber);
		assertEquals("9C8891", order.backTicketItem.flightNumber);
		assertEquals(590, order.backPosition.ticketPrice);
	}
}
