/*
 * Checks the member's order list screen. Orders are created through the server's order helper, and
 * their state, pay state and source fields are overwritten before the screen loads them. open logs
 * in member 1000, starts the screen for one order_type and waits until the list has rows. The
 * tests check filtering by member and type, the row's name, status and price text, opening the
 * detail screen with the tapped order, and the status text each combination of states produces.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.UserOrderBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** An order stored by the stand-in as the order screens store it, then set to the given states. */
	private JSONObject order(String member, String type, String state, String payState, String from) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("memberID", member);
		p.put("contact", "李丽");
		p.put("mobile", "13800138000");
		// order returns the stored JSONObject, so the puts change the very record the screen will
		// fetch.
		return standIn.server.order(p, type, "三亚湾酒店", "580", "2026-12-20").put("orderState", state)
				.put("orderPayState", payState).put("from", from);
	}

	private ListView open(String type) {
		UserData.setUserData(RuntimeEnvironment.getApplication(), "1000", "13800138000", "13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class).putExtra("order_type", type);
		ListView list = Robolectric.buildActivity(UserOrderActivity.class, intent).setup().get().findViewById(R.id.user_order_list);
		// Each caller creates a matching order first, because this waits until the list holds at
		// least one row.
		StandIn.await(() -> list.getCount() > 0);
		return list;
	}

	private static String status(View row) {
		return ((TextView) row.findViewById(R.id.user_order_item_status)).getText().toString();
	}

	@Test
	public void listsTheMembersOrdersOfTheTypeAndOpensOne() throws Exception {
		// Only this order matches both member 1000 and type 2; the next two differ by type and by
		// member, so the count must be 1.
		JSONObject mine = order("1000", "2", "30", "70", "CFD");
		order("1000", "21", "30", "70", "CFD");
		order("1001", "2", "30", "70", "CFD");
		ListView list = open("2");

		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("三亚湾酒店", ((TextView) row.findViewById(R.id.user_order_item_name)).getText().toString());
		assertEquals("已确认，未付款", status(row));
		// The price text is a currency sign and a space followed by the stored 580.
		assertEquals("￥ 580", ((TextView) row.findViewById(R.id.user_order_item_price)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserOrderStatusActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole order as a serializable UserOrderBean, and its
		// orderNo identifies which one.
		assertEquals(mine.getString("orderNo"), ((UserOrderBean) detail.getSerializableExtra("UserOrderBean")).orderNo);
	}

	@Test
	public void eachRowShowsItsOwnOrdersStatus() throws Exception {
		// Each row holds orderState, orderPayState, from and the expected status. States 40/70
		// show different text for CFD and TC, so the source changes the label, and the last row
		// expects an empty one.
		String[][] states = { { "30", "80", "CFD", "已付款" }, { "40", "70", "CFD", "待确认" }, { "1600", "70", "CFD", "已失效" },
				{ "1800", "70", "CFD", "已拒绝" }, { "40", "70", "TC", "已确认" }, { "10", "70", "CFD", "" } };
		for (String[] s : states) {
			order("1000", "1", s[0], s[1], s[2]);
		}
		ListView list = open("1");
		View row = null;
		for (int i = 0; i < states.length; i++) {
			// Passing the previous row back as convertView also checks that a reused view is fully
			// rewritten with the next order's status.
			row = list.getAdapter().getView(i, row, list);
			assertEquals(states[i][3], status(row));
		}
	}
}
