/*
 * Checks that three screens of a holiday product show the texts they are given. One VacationExtras
 * is filled with sample texts and handed under VacationExtras.EXTRA_KEY to the fee, notice and
 * travel screens in turn. Each screen is then read back by view id.
 */
package com.android.sp.travel.ui.vacation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.a.VacationExtras;
import com.android.sp.travel.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fee, notice and travel pages of a holiday product show the texts they are given. */
@RunWith(RobolectricTestRunner.class)
public class VacationInfoPagesTest {

	/**
	 * Puts info into the Intent under key, then runs the activity through setup() so that its
	 * views are built before any are read.
	 */
	public static <T extends Activity> T open(Class<T> page, String key, java.io.Serializable info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(key, info);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/**
	 * If the id is not in the layout, findViewById returns null and the test fails here.
	 */
	public static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showTheProductsTexts() {
		VacationExtras info = new VacationExtras();
		info.feeInfo = "含往返大巴";
		info.excludedInfo = "不含午餐";
		// With singeFlag at 1, the notice screen is expected to show singe_layout.
		info.singeFlag = 1;
		info.singeInfo = "单人入住补200元";
		info.refundInfo = "出发前三天可退";
		info.trafficInfo = "地铁二号线";
		info.foodInfo = "海鲜";

		// The same info object goes to all three screens.
		Activity fee = open(VacationAttractionsInfoActivity.class, VacationExtras.EXTRA_KEY, info);
		assertEquals("含往返大巴", text(fee, R.id.feiyong));
		assertEquals("不含午餐", text(fee, R.id.buhaohan));
		Activity notice = open(VacationIntroductionActivity.class, VacationExtras.EXTRA_KEY, info);
		assertEquals(View.VISIBLE, notice.findViewById(R.id.singe_layout).getVisibility());
		assertEquals("单人入住补200元", text(notice, R.id.singe));
		assertEquals("出发前三天可退", text(notice, R.id.tuikuan));
		Activity travel = open(VacationTravelInfoActivity.class, VacationExtras.EXTRA_KEY, info);
		assertEquals("地铁二号线", text(travel, R.id.jiaotong));
		assertEquals("海鲜", text(travel, R.id.meishi));
	}
}
