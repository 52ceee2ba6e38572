/*
 * Lets the user rate and review one ordered product. initView reads orderNo and proId from the
 * Intent, then bindViews wires the views, caps input at maxCommentLength and calls
 * loadCommentPage; CommentPageCallback stores productInfo and fills the product card. Pressing
 * comment_commit checks the trimmed text length and posts the star count and text through
 * submitComment, and CommentSubmitCallback closes the screen when the server answers result 0.
 * Tapping the product card opens the matching detail screen once productInfo has loaded with
 * status 0.
 */
package com.android.sp.travel.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.sp.travel.model.GroupTourInfo;
import com.android.sp.travel.model.ProductInfo;
import com.android.sp.travel.model.VacationExtras;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements TextWatcher{

	
	RatingBar ratingBar;
	EditText commentInput;
	TextView commentCountView;
	
	NetworkImageView productImageView;
	TextView productNameView;
	TextView usageDateView;
	TextView priceView;
	TextView ratingTextView;
	

	ProductInfo productInfo;
	
	String orderNo;
	String proId;
	
	/**
	 * Used both as the hard cap in the input LengthFilter and in the remaining-characters counter.
	 */
	private int maxCommentLength=249;
	
	String TAG=CommentActivity.class.getSimpleName();
	
	protected void initView() {
		orderNo=getIntent().getStringExtra("orderNo");
		proId=getIntent().getStringExtra("proId");
		// CommentDetailActivity sets "from" to true when it opens this screen; then the title view
		// is hidden.
		if(getIntent().getBooleanExtra("from", false))
		{
			findViewById(R.id.title).setVisibility(View.GONE);
		}
		
		bindViews();
		
	}
	private void bindViews() {
		

		TextView header = (TextView) findViewById(R.id.header_tv_text_content);
		header.setText("评价");
		
		productNameView=(TextView) findViewById(R.id.pro_name);
		usageDateView=(TextView) findViewById(R.id.pro_use_data);
		priceView=(TextView) findViewById(R.id.pro_price);
		
		ratingBar=(RatingBar) findViewById(R.id.rating_start);
		
		commentInput=(EditText) findViewById(R.id.comment_input);
		commentCountView=(TextView) findViewById(R.id.comment_num);
		commentInput.addTextChangedListener(this);
		
		// The filter stops input beyond maxCommentLength characters as the user types, before the
		// onClick length checks ever run.
		commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCommentLength) });
		
		productImageView=(NetworkImageView) findViewById(R.id.pro_img);
		ratingTextView=(TextView) findViewById(R.id.rat_txt);
		
		commentCountView.setText("您可输入"+maxCommentLength+"个字");
		this.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		loadCommentPage();
	}
	/**
	 * Product type codes map to screens: 2 hotel, 1 ticket, 21 vacation, 25 group tour; any other
	 * code does nothing.
	 */
	private void jumpToProductDetail() {
		
		switch (productInfo.productType) {
			case 2:
				navigateToDetail(productInfo.productId,HotelDetailActivity.class,2);
				break;
				
			case 1:
				navigateToDetail(productInfo.productId,TicketDetailsActivity.class,1);
				break;
			case 21:
				navigateToDetail(productInfo.productId,VacationProductDetailActivity.class,21);
				break;
			
			case 25:
				navigateToDetail(productInfo.productId,TravelGroupDetailActivity.class,25);
				break;
		}
	}

	/**
	 * Each detail screen reads the product id under its own key, so the key is chosen by
	 * productType; "pageid" carries this class's simple name and "proName" the loaded product
	 * name.
	 */
	private void navigateToDetail(String productId, Class jumpClazz, int productType){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("pageid", TAG);
		bundle.putString("proName", productInfo.productName);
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
	
	final void fillProductInfo() {
		
		// Runs only after a successful page reply, so productInfo is set; the image is fetched
		// through the application's shared image loader.
		this.productImageView.setImageUrl(productInfo.imageUrl, UILApplication.getInstance().getImageLoader());
		this.productNameView.setText(productInfo.productName);
		this.priceView.setText("价格：  ￥" + productInfo.price);
		this.usageDateView.setText("使用日期：" + productInfo.useDate);
		
	}
	
	private void loadCommentPage() {
		
		RequestParams params = new RequestParams();
		params.put("orderNo", this.orderNo);
		params.put("pixels",String.valueOf(DeviceUtils.getScreenWidth(this)));

		HttpClient.getInstance().post("comment/v1_1_6_01_GetCommentPage.aspx", params, new CommentPageCallback(this));
	
	}
	private void submitComment() {
		RequestParams params = new RequestParams();
		params.put("orderNo", this.orderNo);
		params.put("proId", proId);
		// The rating is truncated to a whole star, so 3.5 is sent as "3".
		params.put("star", String.valueOf((int) ratingBar.getRating()));
		params.put("content", commentInput.getText().toString().trim());

		// userId is added only when UserData holds a non-empty id, so a comment can be posted
		// without it.
		if (!DateUtil.isEmpty(UserData.getUserID(this))) {
			params.put("userId", UserData.getUserID(this));
		}

		HttpClient.getInstance().post("comment/v1_1_6_01_SubmitComment.aspx", params,
				new CommentSubmitCallback(this));
    
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		Logg.d("--------"+ commentCountView.getText().toString().trim().length());
		// Counts the trimmed text, so leading and trailing spaces don't use up the allowance: 10
		// characters typed leaves 249 - 10 = 239.
		commentCountView.setText("您还可以输入" + (maxCommentLength-commentInput.getText().toString().trim().length()) + "个字");
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected void initListener() {
		
	}
	@Override
	protected int getLayoutId() { 
		return R.layout.activity_comment;
	}
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.comment_commit) {

			// Trimmed text shorter than 6 characters is rejected with a toast; empty text fails
			// the same check.
			if(TextUtils.isEmpty(commentInput.getText().toString().trim())||commentInput.getText().toString().trim().length()<6)
			{
				showToast("请你输入您宝贵的意见或者建议！");
				return;
			}
			//评论字数
			if(commentInput.getText().toString().trim().length()>maxCommentLength)
			{
				showToast("您的评论字数最多为"+maxCommentLength);
				return;
			}
			
			submitComment();
		} else if (v.getId() == R.id.pro_info) {
			
			// productInfo is null until the page reply arrives and keeps a non-zero status after a
			// failed load, so tapping the card early or after an error does nothing.
			if (productInfo != null && productInfo.status == 0) {
				this.jumpToProductDetail();
			}
		} else if (v.getId() == R.id.backs) {
			onBackPressed();
		}
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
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
	 * 星级改变时在 rat_txt 显示对应的评语。
	 */
	static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
		/**
		 * Indexed by whole star count; entry 0 is empty, so a zero rating clears the label.
		 */
		private static final String[] RATING_TEXTS = { "", "很差", "较差", "一般", "满意", "非常满意" };
		private final CommentActivity activity;

		RatingChangeListener(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Truncates then clamps into 0..5: 3.5 gives index 3, and any value above 5 gives the
			// last entry.
			int star = Math.max(0, Math.min(RATING_TEXTS.length - 1, (int) rating));
			activity.ratingTextView.setText(RATING_TEXTS[star]);
		}
	}

	/**
	 * 待评价产品的回复（ProductInfo）：成功时填入产品。
	 */
	static class CommentPageCallback extends JsonHttpResponseHandler {
		private final CommentActivity activity;

		CommentPageCallback(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Assigned before the status check, which is why onClick tests status again before
			// navigating.
			activity.productInfo = ProductInfo.parse(response);
			if (activity.productInfo.status == 0) {
				activity.fillProductInfo();
			} else {
				activity.showToast(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 提交评价的回复：提示服务器的说明，成功（result 为 0）时关闭页面。
	 */
	static class CommentSubmitCallback extends JsonHttpResponseHandler {
		private final CommentActivity activity;

		CommentSubmitCallback(CommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			activity.showToast(response.optString("message"));
			// A reply without "result" defaults to -1 and keeps the screen open; only 0 closes it,
			// after the server message has been shown.
			if (response.optInt("result", -1) == 0) {
				activity.finish();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}
}
