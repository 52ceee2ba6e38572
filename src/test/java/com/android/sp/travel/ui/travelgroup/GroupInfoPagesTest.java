/*
 * Fills one GroupTourInfo and passes it under GroupTourInfo.KEY to both the fee page and the
 * notice page, then reads back the views each page filled from it.
 */
package com.android.sp.travel.ui.travelgroup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.android.sp.travel.model.GroupTourInfo;
import com.android.sp.travel.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.android.sp.travel.ui.vacation.VacationInfoPagesTest.open;
import static com.android.sp.travel.ui.vacation.VacationInfoPagesTest.text;

/** The fee and notice pages of a group tour show the texts they are given. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoPagesTest {

	@Test
	public void showTheToursTexts() {
		GroupTourInfo info = new GroupTourInfo();
		info.feeDescription = "含导游服务";
		info.feeExcluded = "不含保险";
		// The notice page is expected to hide singe_layout (GONE) for a flag of zero, while the
		// text fields are shown exactly as set.
		info.singleRoomFlag = 0;
		info.bookingNotice = "请带身份证";
		info.safetyNotice = "注意防晒";

		Activity fee = open(TrvaelGroupAttractionsInfoActivity.class, GroupTourInfo.KEY, info);
		assertEquals("含导游服务", text(fee, R.id.feiyong));
		assertEquals("不含保险", text(fee, R.id.buhaohan));
		Activity notice = open(TrvelGroupIntroductionActivity.class, GroupTourInfo.KEY, info);
		assertEquals(View.GONE, notice.findViewById(R.id.singe_layout).getVisibility());
		assertEquals("请带身份证", text(notice, R.id.xuzhi));
		assertEquals("注意防晒", text(notice, R.id.anquan));
	}
}
