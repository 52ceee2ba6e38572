/*
 * Opens a spot's travel page and the Ly booking notice through the vacation tests' open helper.
 * Each screen gets its object under an intent extra, and the test reads the views back.
 */
package com.android.sp.travel.ui.ticket;

import static org.junit.Assert.assertEquals;
import static com.android.sp.travel.ui.vacation.VacationInfoPagesTest.open;
import static com.android.sp.travel.ui.vacation.VacationInfoPagesTest.text;

import android.app.Activity;

import com.android.sp.travel.model.ProductDetail;
import com.android.sp.travel.model.TicketLy;
import com.android.sp.travel.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scenic spot's travel page and a ticket's booking notice (HTML) show what they are given. */
@RunWith(RobolectricTestRunner.class)
public class TicketInfoPagesTest {

	@Test
	public void showTheSpotAndTheNotice() {
		ProductDetail detail = new ProductDetail();
		detail.traffic = "公交1路";
		detail.attractionInfo = "明清两代的皇宫";
		Activity spot = open(AttractionsInfoActivity.class, "product_detail", detail);
		assertEquals("公交1路", text(spot, R.id.jiaotong));
		assertEquals("明清两代的皇宫", text(spot, R.id.attraction));

		TicketLy ly = new TicketLy();
		ly.notice = "<p>凭<b>身份证</b>入园</p>";
		Activity notice = open(IntroductionLyActivity.class, "ticket_ly", ly);
		// The notice is HTML, so its tags are gone from the shown text, and trim drops the
		// whitespace the rendered paragraph leaves around it.
		assertEquals("凭身份证入园", text(notice, R.id.ticket_introduction).trim());
	}
}
