/*
 * Shows a single text from a ProductInfo2 passed in the starting Intent under "flaseinfo". The int
 * extra "id" picks the product detail (1) or the fee description (2), together with a matching
 * header title. Any other id, including the -1 used when the extra is absent, leaves both views as
 * the layout set them.
 */
package com.android.sp.travel.ui.home;

import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.model.ProductInfo2;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

//抢购详情
public class RushPurchaseInfoActivity extends BaseActivity {

	TextView headerTitle, infoText;
	ProductInfo2 productDetail;
	int infoType;

	@Override
	protected void initView() {
		headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		infoText = (TextView) findViewById(R.id.rush_info);
		
		productDetail = (ProductInfo2) getIntent().getSerializableExtra("flaseinfo");
		infoType = getIntent().getIntExtra("id", -1);
		
		if(infoType == 1){
			headerTitle.setText("产品详情");
			infoText.setText(productDetail.detail);
		}else if(infoType == 2){
			headerTitle.setText("费用说明");
			infoText.setText(productDetail.feeDescription);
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
		return R.layout.rush_purchase_info;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backs) {
			onBackPressed();
		}
	}

}
