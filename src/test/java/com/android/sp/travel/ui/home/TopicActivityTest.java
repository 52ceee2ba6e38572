/*
 * Opens the home page's column screens with the bt_api, bt_colid and bt_type extras, and checks
 * what each shows once the StandIn server answers. A topic lists its products under a header and
 * opens one. An advertised product shows its price and opens the order form. A news column shows
 * its title. The generic open helper builds any of the three screen classes.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's columns: a topic, an advertised product and a news column, by bt_api and bt_colid. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static <T extends Activity> T open(Class<T> screen, String api, String colId, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bt_api", api)
				.putExtra("bt_colid", colId).putExtra("bt_type", type);
		// setup runs the screen through create, start and resume, so the tests act on a visible
		// screen.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.header_tv_text_content)).getText().toString();
	}

	@Test
	public void aTopicListsItsProductsAndOpensOne() {
		TopicActivity activity = open(TopicActivity.class, "API_topic.aspx", "71", 0);
		ListView list = (ListView) activity.findViewById(R.id.topic_pro_list);
		// The three rows are the header plus two products, which matches the header offset noted
		// below.
		StandIn.await(() -> list.getCount() == 3);
		assertEquals("海边好去处", title(activity));
		// topic_message is found through the list because it sits in the list's header view.
		assertEquals("沙滩、栈道与海风。", ((TextView) list.findViewById(R.id.topic_message)).getText().toString());

		// Row 0 is the header: row 2 is the second product.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7004", detail.getStringExtra("productID"));
	}

	@Test
	public void anAdvertisedProductIsBoughtByItsType() {
		AdvertisementProActivity activity = open(AdvertisementProActivity.class, "API_subject.aspx", "72", 1);
		TextView pay = (TextView) activity.findViewById(R.id.advertisement_pro_pay);
		StandIn.await(() -> pay.length() > 0);
		assertEquals("温泉特惠", title(activity));
		// The amount label keeps a space after the currency sign, unlike the order totals on the
		// other screens.
		assertEquals("金额：￥ 198", pay.getText().toString());

		activity.findViewById(R.id.advertisement_buy).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(SurroundingOrderCommitActivity.class.getName(), order.getComponent().getClassName());
		// The buy button starts the order form with the advertised product's ID in "product_id",
		// the extra that form reads.
		assertEquals("7002", order.getStringExtra("product_id"));
	}

	@Test
	public void aNewsColumnShowsItsText() {
		AdvertisementActivity activity = open(AdvertisementActivity.class, "API_topic.aspx", "73", 0);
		// Only the title is checked. It appears once the column has loaded, hence the wait.
		StandIn.await(() -> "出游资讯".equals(title(activity)));
	}
}
