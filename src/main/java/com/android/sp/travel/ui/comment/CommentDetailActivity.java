/*
 * Shows the state of a comment already submitted for an order, and the product it was for.
 * initView reads orderNo, proId and commentState from the Intent, picks which panels and
 * confirmation text to show from commentState, then calls loadCommentInfo. CommentInfoCallback
 * stores commentInfo and, on status 0, fillCommentInfo writes the comment text, rating and product
 * details. From a rejected comment the user can open CommentActivity to write it again, and the
 * product card opens the matching detail screen.
 */
package com.android.sp.travel.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.sp.travel.model.CommentInfo;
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
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity {

	TextView productNameView;
	TextView usageDateView;
	TextView priceView;
	NetworkImageView productImageView;
	
	ImageView confirmIcon;
	TextView confirmText;

	LinearLayout proLayout;
	LinearLayout commentLayout;
	LinearLayout submitLayout;
	
	TextView commentContentView;
	
	RatingBar ratingBar;
	
	CommentInfo commentInfo;
	String orderNo;
	String proId;
	int commentState;
	
	 String TAG=CommentDetailActivity.class.getSimpleName();
	
	protected void initView() {
		TextView view = (TextView) findViewById(R.id.header_tv_text_content);
		view.setText("评价");
		
		orderNo = getIntent().getStringExtra("orderNo");
		proId = getIntent().getStringExtra("proId");
		// Defaults to -1 when the extra is missing, which matches no branch below, so no panel is
		// made visible.
		commentState = getIntent().getIntExtra("commentState", -1);
		
		proLayout=(LinearLayout) findViewById(R.id.pro_layout);
		commentLayout=(LinearLayout) findViewById(R.id.comment_layout);
		productNameView=(TextView) findViewById(R.id.pro_name);
		usageDateView=(TextView) findViewById(R.id.pro_use_data);
		priceView=(TextView) findViewById(R.id.pro_price);
		productImageView=(NetworkImageView) findViewById(R.id.pro_img);
		confirmIcon=(ImageView)findViewById(R.id.confirm_icon);
		confirmText=(TextView) findViewById(R.id.confirm_txt);
		commentContentView=(TextView) findViewById(R.id.comment_content);
		ratingBar=(RatingBar) findViewById(R.id.rating_start);
		submitLayout=(LinearLayout) findViewById(R.id.submit_layout);
		
		// States 0 and 1 show the same under-review message, 2 shows success, and 3 shows the
		// product card and the resubmit bar instead of the comment panel.
		if (commentState == 0) {
			commentLayout.setVisibility(View.VISIBLE);
			confirmIcon.setImageResource(R.drawable.confirm);
			confirmText.setText("谢谢评价，系统审核中~~~");
		} else if (commentState == 1) {
			commentLayout.setVisibility(View.VISIBLE);
			confirmIcon.setImageResource(R.drawable.confirm);
			confirmText.setText("谢谢评价，系统审核中~~~");
		} else if (commentState == 2) {
			commentLayout.setVisibility(View.VISIBLE);
			confirmIcon.setImageResource(R.drawable.check_check);
			confirmText.setText("恭喜您，您已评价成功！");
		} else if (commentState == 3) {
			proLayout.setVisibility(View.VISIBLE);
			confirmIcon.setImageResource(R.drawable.confirm_fail);
			submitLayout.setVisibility(View.VISIBLE);
		}

		
		loadCommentInfo();
	}
	private void jumpToProductDetail() {
		
		// Same type codes as CommentActivity: 2 hotel, 1 ticket, 21 vacation, 25 group tour; other
		// codes do nothing.
		switch (commentInfo.productType) {
			case 2:
				navigateToDetail(commentInfo.productId,HotelDetailActivity.class,2);
				break;
				
			case 1:
				navigateToDetail(commentInfo.productId,TicketDetailsActivity.class,1);
				break;
			case 21:
				navigateToDetail(commentInfo.productId,VacationProductDetailActivity.class,21);
				break;
			
			case 25:
				navigateToDetail(commentInfo.productId, TravelGroupDetailActivity.class, 25);
				break;
		}
	}


	/**
	 * The product id goes under the key each detail screen reads, chosen by productType, with this
	 * class's simple name as "pageid".
	 */
	private void navigateToDetail(String productId, Class jumpClazz, int productType) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("pageid", TAG);
		bundle.putString("proName", commentInfo.productName);
		switch (productType) {
		case 1:
			bundle.putString("productID", productId);
			break;
		case 2:
			bundle.putString("hotel_productID", productId);
			break;
		case 21:
			bundle.putString(VacationExtras.PRODUCT_ID, productId);
			break;
		case 25:
			bundle.putString(GroupTourInfo.PRODUCT_ID, productId);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(context, jumpClazz);
		startActivity(intent);
	}
	private void loadCommentInfo() {
		RequestParams params = new RequestParams();
		params.put("orderNo", this.orderNo);
		params.put("pixels",String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("comment/v1_1_6_01_GetCommentInfo.aspx", params, new CommentInfoCallback(this));
	}

	final void fillCommentInfo() {
		this.commentContentView.setText(this.commentInfo.commentContent);
		// For a rejected comment the server's fail reason replaces the default confirmation text,
		// but only when it is non-empty.
		if (this.commentState == 3 && !TextUtils.isEmpty(this.commentInfo.failReason)) {
			this.confirmText.setText(this.commentInfo.failReason);
		}

		this.productImageView.setImageUrl(this.commentInfo.imageUrl, UILApplication.getInstance().getImageLoader());
		this.productNameView.setText(this.commentInfo.productName);
		this.priceView.setText("价格：  ￥" + commentInfo.price);
		this.usageDateView.setText("使用日期：" + commentInfo.useDate);
		Logg.d("------------"+commentInfo.rating);
		ratingBar.setRating(this.commentInfo.rating);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_detail;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.backs)
		{
			onBackPressed();
		}
		else if(v.getId()==R.id.comment_commit)
		{
			// Opens CommentActivity for the same order and product, flagged with "from" so it
			// hides its title, then calls onBackPressed to leave this screen.
			Intent 	intent=new Intent(this, CommentActivity.class);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("proId", proId);
			intent.putExtra("from", true);
			startActivity(intent);
			onBackPressed();
		}
		else if(v.getId()==R.id.pro_layout_layout)
		{
			// commentInfo is null until the reply arrives and keeps a non-zero status after an
			// error, so the card only navigates after a successful load.
			if (this.commentInfo != null && this.commentInfo.status == 0) {
				this.jumpToProductDetail();
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 评价详情的回复（CommentInfo）：成功时填入页面。
	 */
	static class CommentInfoCallback extends JsonHttpResponseHandler {
		private final CommentDetailActivity activity;

		CommentInfoCallback(CommentDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Assigned before the status check; a non-zero status shows the server message instead
			// of filling the page.
			activity.commentInfo = CommentInfo.parse(response);
			if (activity.commentInfo.status == 0) {
				activity.fillCommentInfo();
			} else {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A network failure leaves commentInfo unchanged, so the product card stays inactive.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
