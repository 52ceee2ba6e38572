/*
 * Builds the sale text page straight from an intent that carries a ProductInfo2 in "flaseinfo" and
 * id 2. It checks that the header shows the fee-description title and the body shows
 * feeDescription.
 */
package com.android.sp.travel.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.sp.travel.model.ProductInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A flash sale's text page: the detail (id 1) or the fee description (id 2). */
@RunWith(RobolectricTestRunner.class)
public class RushPurchaseInfoActivityTest {

	@Test
	public void showsTheFeeDescriptionOfTheSale() {
		ProductInfo2 info = new ProductInfo2();
		// detail is filled in as well, so the test proves that id 2 selects feeDescription rather
		// than whichever text happens to be present.
		info.detail = "三天两晚";
		info.feeDescription = "含早餐，不含机票";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RushPurchaseInfoActivity.class)
				.putExtra("flaseinfo", info).putExtra("id", 2);
		RushPurchaseInfoActivity activity = Robolectric.buildActivity(RushPurchaseInfoActivity.class, intent).setup().get();
		assertEquals("费用说明", activity.headerTitle.getText().toString());
		assertEquals("含早餐，不含机票", activity.infoText.getText().toString());
	}
}
