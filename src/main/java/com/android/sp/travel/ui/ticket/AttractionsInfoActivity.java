/*
 * Shows the traffic directions and attraction description of a ProductDetail passed in the Intent
 * extras under "product_detail", as TicketDetailsActivity sends it for its ticket_notice view. If
 * that entry is missing, the two text views keep their layout content. The back control calls
 * onBackPressed.
 */
package com.android.sp.travel.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.model.ProductDetail;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

/**
 * 景点详情页
 */
public class AttractionsInfoActivity extends BaseActivity {

	TextView transportText;
	TextView attractionText;
	ProductDetail productDetail;

	@Override
	protected void initView() {
		// getExtras() must not be null here; only the product entry itself may be absent.
		Bundle mBundle = getIntent().getExtras();
		productDetail = (ProductDetail) mBundle.getSerializable("product_detail");

		TextView headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		headerTitle.setText("景点详情");
		transportText = (TextView) findViewById(R.id.jiaotong);
		attractionText = (TextView) findViewById(R.id.attraction);
		if(productDetail != null){
			transportText.setText(productDetail.traffic);
			attractionText.setText(productDetail.attractionInfo);
		}
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.ticket_attractions;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backs) {
			onBackPressed();
		}
	}

}
