/*
 * Shows one special-sale product in detail. initData reads the product id from the launching
 * intent's extras, and initView binds the views and then calls getData, which posts that id and
 * the screen width to the sale info endpoint. A response with result 0 goes to updateView, which
 * fills the image, prices, expandable texts, type label, remaining-days text and buy button. The
 * parsed detail stays in specialDetail, and onClick reuses the incoming extras bundle to pass it
 * to the order screen. The phone button opens an action sheet whose first option places a call.
 */
package com.android.sp.travel.ui.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.sp.travel.bean.SaleSpecial;
import com.android.sp.travel.bean.SaleSpecialDetail;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travel.view.ExpandTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SaleDetailActivity extends TravelActivity implements ActionSheetView.OnActionSheetSelected,DialogInterface.OnCancelListener {

	ExpandTextView mExpandInfo;
	ExpandTextView freeDscription;
	ExpandTextView notice;
	NetworkImageView proImg;
	TextView proName;
	TextView marketPrice;
	TextView memberPrice;
	TextView disCount;
	TextView qty;
	TextView follow;
	TextView recommendDes;
	TextView typeText;
	TextView remaindays;

	String specialId;
	SaleSpecialDetail specialDetail;
	Bundle bundle ;
	@Override
	protected void initData() {
		// The extras bundle is kept in a field because onClick later adds the sale bean to this
		// same bundle and forwards it, so the order screen also gets the product id sent by the
		// list screen.
		bundle = getIntent().getExtras();
		specialId = bundle.getString(SaleSpecial.SpecialSalePro.SPECIAL_PRO_ID);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("详情");
		initView();
	}

	private void initView() {
		disCount = (TextView) findViewById(R.id.sale_discount);
		qty = (TextView) findViewById(R.id.sale_qty);
		proName = (TextView) findViewById(R.id.sale_pro_name);
		memberPrice = (TextView) findViewById(R.id.sale_memberprice);
		marketPrice = (TextView) findViewById(R.id.sale_marketprice);
		follow = (TextView) findViewById(R.id.sale_follow);
		recommendDes = (TextView)findViewById(R.id.sale_info_recommend);
		mExpandInfo = (ExpandTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view);
		freeDscription = (ExpandTextView) findViewById(R.id.sample2).findViewById(R.id.expand_text_view);
		notice = (ExpandTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view);
		
		proImg = (NetworkImageView) findViewById(R.id.sale_itme_image);
		typeText = (TextView)findViewById(R.id.sale_info_type);
		remaindays = (TextView) findViewById(R.id.remainday);
		// Every view is looked up before the request starts, because the response callback writes
		// into these fields.
		getData();
	}

	private void getData() {
		RequestParams rp = new RequestParams();
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		rp.put("specialSellID", specialId);
		HttpClient.getInstance().post("sale/SpecialSellInfo.aspx?", rp, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// specialDetail is stored even when result is nonzero, so onClick still sees it;
				// the views are filled only for result 0.
				specialDetail = SaleSpecialDetail.getSaleSpecialDetail(response.toString());
				if(specialDetail !=null && specialDetail.result==0){
					updateView(specialDetail);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				SaleDetailActivity.this.showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading dialog opened in onStart once the request has ended.
				dismissLoadingDialog();
			}

		});
	}

	private void updateView(SaleSpecialDetail detail) {
		proImg.setImageUrl(detail.specialSellInfo.imageUrl, UILApplication.getInstance().getImageLoader());
		
		disCount.setText(detail.specialSellInfo.discount+"折");
		qty.setText("共"+detail.specialSellInfo.qty+"席");
		StringBuffer sb = new StringBuffer();
		// The tag class goes in green inside 【】 brackets ahead of the plain title, and
		// Html.fromHtml renders the markup, so tagClass "A" and title "B" show as a green 【A】
		// followed by B.
		sb.append("<font color=#87bd43>【"+detail.specialSellInfo.tagClass+"】</font>");
		sb.append(detail.specialSellInfo.title);
		proName.setText(Html.fromHtml(sb.toString()));
		memberPrice.setText(detail.specialSellInfo.memberPrice);
		marketPrice.setText("￥"+detail.specialSellInfo.marketPrice);
		// The strike-through flag is OR-ed into the paint's current flags, so the market price is
		// crossed out and the other paint flags stay as they were.
		marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		follow.setText(detail.specialSellInfo.clickQty+"人关注");
		recommendDes.setText(detail.specialSellInfo.recommendDes);
		mExpandInfo.setText(detail.specialSellInfo.proInfo);
		freeDscription.setText(detail.specialSellInfo.feeDes);
		notice.setText(detail.specialSellInfo.saleInfo);
		//1:景点 ;2.酒店 ;21、25.行程
		if(detail.specialSellInfo.type==1){
			typeText.setText("景点介绍：");
		}else if(detail.specialSellInfo.type==2){
			typeText.setText("酒店介绍：");
		}else if(detail.specialSellInfo.type==21){
			typeText.setText("行程介绍：");
		}else if(detail.specialSellInfo.type==25){
			typeText.setText("行程介绍：");
		}
		
		// A negative count means the sale has ended and 0 means it is the last day; any other
		// value is shown as is, so 3 becomes 剩3天.
		if(detail.specialSellInfo.remainingDays<0){
			remaindays.setText("已结束");
		}else if(detail.specialSellInfo.remainingDays==0){
			remaindays.setText("最后一天");
		}else{
			remaindays.setText("剩"+detail.specialSellInfo.remainingDays+"天");
		}
		// Buying is allowed only while seats remain; at qty 0 or below the button is disabled and
		// relabelled as sold out.
		if(specialDetail.specialSellInfo!=null && specialDetail.specialSellInfo.qty>0){
			findViewById(R.id.sale_order_buy).setEnabled(true);
		}else{
			findViewById(R.id.sale_order_buy).setEnabled(false);
			((Button)findViewById(R.id.sale_order_buy)).setText("已卖光");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		} else if (v.getId() == R.id.sale_order_buy) {
			// The order screen opens only when the sale has at least one use date; otherwise
			// tapping buy does nothing.
			if(specialDetail !=null && specialDetail.specialSellInfo !=null && specialDetail.specialSellInfo.arrayUseDate != null && specialDetail.specialSellInfo.arrayUseDate.length > 0){
				Intent intent  = new Intent(this, SaleOrderInfoActivity.class);
				bundle.putSerializable("sale_bean", specialDetail.specialSellInfo) ;
				intent.putExtras(bundle);
				SaleDetailActivity.this.startActivity(intent);
			}
		}else if(v.getId() == R.id.phone_cell){
			// The activity is passed as the context, as the selection listener (onClick(int)) and
			// as the cancel listener.
			ActionSheetView.showSheet(this, this, this, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.sale_detail;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
	
	private static void call(String number,Context ctx) {
        String uri = "tel:" + number;
        // ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
        // CALL_PHONE permission.
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse(uri));
        ctx.startActivity(call);
      }


	@Override
	public void onClick(int whichButton) {
		// Only the first sheet option is handled; any other index is ignored.
		switch (whichButton) {
		case 0:
			call("4001234567",this);
			break;
		}
	}
}
