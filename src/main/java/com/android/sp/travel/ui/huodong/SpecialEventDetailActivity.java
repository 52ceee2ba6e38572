/*
 * Loads one special event from the server by the "actionid" Intent extra and shows its name,
 * image, distance, dates, price, address, text, phone and up to two extra images. initView binds
 * the views and then calls requestDetail; SpecialEventDetailListener parses the reply into
 * eventDetail and calls fillData on code 0. eventDetail is the shared state: dialling from the
 * phone sheet and the buy button both read it and do nothing while it is null. The buy button
 * routes by productType to the ticket, vacation, group tour or hotel detail screen, and each gets
 * the product id under its own extra key.
 */
package com.android.sp.travel.ui.huodong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sp.travel.model.AirlineUtils;
import com.android.sp.travel.model.GroupTourInfo;
import com.android.sp.travel.model.VacationExtras;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

/**
 * 专题活动详情页
 */
public class SpecialEventDetailActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, OnActionSheetSelected {
	/**
	 * Passed as the "pageid" extra in openDetail.
	 */
	String tag = SpecialEventDetailActivity.class.getSimpleName();
	String actionId;
	TextView nameText;
	TextView distanceText;
	TextView timeText;
	TextView priceText;
	TextView addressText;
	TextView contentText;
	TextView phoneText;
	// 产品图
	NetworkImageView productImage;
	NetworkImageView imageOne;
	NetworkImageView imageTwo;
	AirlineUtils eventDetail;
	ImageLoader imageLoader;
	TextView buyText;
	ImageView distanceIcon;

	public SpecialEventDetailActivity() {
		// The application's shared image loader serves every NetworkImageView on this screen.
		imageLoader = UILApplication.getInstance().getImageLoader();
	}

	@Override
	protected void initView() {
		actionId = getIntent().getStringExtra("actionid");

		TextView headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		headerTitle.setText("详情");
		nameText = (TextView) findViewById(R.id.itme_name);
		distanceText = (TextView) findViewById(R.id.itme_distance);
		distanceIcon = (ImageView) findViewById(R.id.distance_icon);
		timeText = (TextView) findViewById(R.id.user_time);
		priceText = (TextView) findViewById(R.id.price);

		addressText = (TextView) findViewById(R.id.address);
		contentText = (TextView) findViewById(R.id.content);
		phoneText = (TextView) findViewById(R.id.phone);
		imageOne = (NetworkImageView) findViewById(R.id.image_one);
		imageTwo = (NetworkImageView) findViewById(R.id.image_two);

		productImage = (NetworkImageView) findViewById(R.id.vacation_product_itme_image);
		buyText = (TextView) findViewById(R.id.buy);// 购买
		// Called after all the findViewById calls, so the views fillData writes to are already
		// bound when the reply is handled.
		requestDetail();
	}

	@Override
	protected void initListeners() {

	}

	private static void callPhone(String phone, Context ctx) {
		String uri = "tel:" + phone;
		// ACTION_CALL places the call directly instead of opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		ctx.startActivity(intent);
	}
	
	/**
	 * Every type gets "pageid" and the event name as "proName", and the id goes under a key that
	 * depends on the type. eventDetail must be non-null here; its one caller is reached only
	 * through the buy button, which checks that first.
	 */
	private void openDetail(String productId, Class<?> cls, int productType) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("pageid", tag);
		mBundle.putString("proName", eventDetail.name);
		switch (productType) {
		// 门票
		case 1:
			mBundle.putString("productID", productId);
			break;
		// 度假产品
		case 21:
			mBundle.putString(VacationExtras.a, productId);
			break;
		// 跟团游
		case 25:
			mBundle.putString(GroupTourInfo.a, productId);
			break;
		// 酒店
		case 2:
			mBundle.putString("hotel_productID", productId);
			break;
		// Not reached from openProductDetail, which only passes types 1, 21, 25 and 2.
		default:
			break;
		}

		intent.putExtras(mBundle);
		intent.setClass(context, cls);
		startActivity(intent);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.special_event_detail;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		} else if (v.getId() == R.id.phone) {
			// This activity is passed for every listener argument; a chosen row comes back through
			// onClick(int).
			ActionSheetView.showSheet(this, this, this, false);
		} else if (v.getId() == R.id.buy) {
			// Buying needs a loaded reply with code 0, so a tap before the reply arrives or after
			// an error code is ignored.
			if (eventDetail != null) {
				if (eventDetail.code == 0) {
					openProductDetail();
				}
			}
		}
	}

	private void openProductDetail() {
		// productId is numeric and adding "" turns it into the string the extras expect, e.g. 1024
		// becomes "1024". Types other than 1, 21, 25 and 2 open nothing.
		switch (eventDetail.productType) {
		case 1:
			openDetail(eventDetail.productId + "", TicketDetailsActivity.class,
					eventDetail.productType);
			break;
		case 21:
			openDetail(eventDetail.productId + "", VacationProductDetailActivity.class,
					eventDetail.productType);
			break;
		case 25:
			openDetail(eventDetail.productId + "", TravelGroupDetailActivity.class,
					eventDetail.productType);
			break;
		case 2:
			openDetail(eventDetail.productId + "", HotelDetailActivity.class,
					eventDetail.productType);
			break;
		default:
			break;
		}
	}

	private void requestDetail() {
		RequestParams params = new RequestParams();
		// Sends the event id, the stored longitude and latitude, and the screen width as text.
		params.a("atcid", actionId);
		params.a("longitude", DateUtil.getLongitude(this));
		params.a("latitude", DateUtil.getLatitude(this));
		params.a("pixels", DeviceUtils.getScreenWidth(this) + "");
		HttpClient.getInstance().post("activity/v1_1_8_01_ActivityDetail.aspx", params,
				new SpecialEventDetailListener(this));

	}

	final void fillData() {
		nameText.setText(eventDetail.name);
		productImage.setImageUrl(eventDetail.imageUrl, imageLoader);
		StringBuffer buffer = new StringBuffer();
		// distance is in kilometres. A value of 0 hides the distance row, and values under 1 are
		// shown in metres, e.g. 0.356 rounds to 356 米. Anything else, including a negative value,
		// is shown as given with 公里.
		if (eventDetail.distance == 0) {
			distanceText.setVisibility(View.GONE);
			distanceIcon.setVisibility(View.GONE);
		} else if (eventDetail.distance > 0 && eventDetail.distance < 1) {
			distanceIcon.setVisibility(View.VISIBLE);
			distanceText.setVisibility(View.VISIBLE);

			// The number is wrapped in a font tag so Html.fromHtml colours it; the text around it
			// stays plain.
			buffer.append("距离").append(
					"<font color=#ff8400>" + Math.round(eventDetail.distance * 1000) + "</font>").append(
					"米");
			distanceText.setText(Html.fromHtml(buffer.toString()));
		} else {
			distanceIcon.setVisibility(View.VISIBLE);
			distanceText.setVisibility(View.VISIBLE);

			buffer.append("距离").append(
					"<font color=#ff8400>" + eventDetail.distance + "</font>").append(
					"公里");
			distanceText.setText(Html.fromHtml(buffer.toString()));
		}

		timeText.setText(eventDetail.startTime + "---" + eventDetail.endTime);
		// A price of zero or below is shown as 免费 instead of an amount.
		if (eventDetail.price > 0) {
			priceText.setText(eventDetail.price + "元");
		} else {
			priceText.setText("免费");
		}

		// The buy button only appears when the event carries a product id, and it still needs code
		// 0 to act.
		if (eventDetail.productId > 0) {
			buyText.setVisibility(View.VISIBLE);
		} else {
			buyText.setVisibility(View.GONE);
		}
		addressText.setText(eventDetail.address);
		contentText.setText(eventDetail.content);
		phoneText.setText(eventDetail.phone);

		// With two or more image urls both views are filled; with exactly one only imageOne is,
		// and imageTwo keeps what the layout shows.
		if (eventDetail.images != null && eventDetail.images.length > 1) {
			imageOne.setImageUrl(eventDetail.images[0], imageLoader);
			imageTwo.setImageUrl(eventDetail.images[1], imageLoader);
		}
		if (eventDetail.images != null && eventDetail.images.length > 0) {
			imageOne.setImageUrl(eventDetail.images[0], imageLoader);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page statistics; every onPause call is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int which) {
		// Only row 0 is handled; other rows and cancelling the sheet do nothing.
		switch (which) {
		case 0:
			if (eventDetail != null) callPhone(eventDetail.phone, this); // 详情未到时不拨
			break;
		}
	}

	/**
	 * 活动详情的回复（AirlineUtils）：成功时填入页面。
	 */
	static class SpecialEventDetailListener extends JsonHttpResponseHandler {
		private final SpecialEventDetailActivity activity;

		SpecialEventDetailListener(SpecialEventDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// eventDetail is replaced before the code check, so after an error reply it is
			// non-null with a non-zero code, which keeps the buy button inert.
			activity.eventDetail = AirlineUtils.parse(response);
			if (activity.eventDetail.code == 0) {
				activity.fillData();
			} else {
				// The error text is read from the raw JSON "message" field, not from the parsed
				// object.
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A transport failure leaves eventDetail as it was and shows the generic network error
			// string.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
