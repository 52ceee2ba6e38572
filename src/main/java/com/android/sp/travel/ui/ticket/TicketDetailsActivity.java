/*
 * Shows a ticket product. initData binds the views, starts a loader when the Intent has a
 * "productID" extra, then requests the ticket info and writes a product view log through
 * ApiClient. Once productDetail holds a reply, fillData writes its address, title, feature text,
 * satisfaction, comment count, up to three user icons, traveller count and first image into the
 * views. The address, notice, reservation and satisfaction areas in onClick(View) open the map,
 * attraction info, introduction and comment list screens, and each needs productDetail first.
 * initTitle reads titleBar, so bindViews has to run before it.
 */
package com.android.sp.travel.ui.ticket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sp.travel.model.ProductDetail;
import com.android.sp.travel.net.ApiClient;
import com.android.sp.travel.ui.BaseDetailActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.comment.CommentListActivity;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.ScreenUtils;
import com.android.sp.travel.view.ActionClickListener;
import com.android.sp.travel.view.CircleImageView;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * 景点详情页
 */
public class TicketDetailsActivity extends BaseDetailActivity implements
		DialogInterface.OnCancelListener, ActionClickListener {
	
	private TextView headerTitle;
	
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	
	/**
	 * 标题控件
	 */
	private TextView titleText;
	
	/**
	 * 产品套餐
	 */
	MyListView productList;
	public boolean autoLoad = true;
	// 数据
	private LoaderManager.LoaderCallbacks loaderCallbacks = new TicketLoaderCallbacks(
			this);

	private LoaderManager loaderManager;
	// 产品详情
	ProductDetail productDetail;
	/**
	 * 产品id
	 */
	String productId;
	String proName;
	String pageId;
	private LinearLayout headerRightLayout;
	private Context context;
	/**
	 * 适配器
	 */
	ProductListAdapter productAdapter;

	LayoutInflater inflater;
	ImageButton favoriteButton;
	LinearLayout userIconLayout;
	int imageCount = 0;

	private TextView addressText;
	/**
	 * 产品去哪
	 */
	private TextView fromCityText;
	/**
	 * 供应商
	 */
	private TextView supplierText;
	/**
	 * 点击预订
	 */
	private TextView reservationsText;
	/**
	 * 拨打电话
	 */
	private TextView immediatePhone;
	private TextView surroundPhone;
	/**
	 * 产品类型
	 */
	private TextView typeText;
	
	/*
	 * 特色详情
	 */
	TextView featureText;
	/*
	 * 出游信息
	 */
	TextView followText;
	/*
	 * 满意信息
	 */
	private TextView manyiText;
	/*
	 * 产品图
	 */
	private NetworkImageView productImage;
	
	private RelativeLayout titleBar;
	
	private TextView commentCountText;

	/**
	 * Hands loader id 1000, the given extras and loaderCallbacks to the support loader manager.
	 */
	private void initLoader(Bundle args) {
		loaderManager = getSupportLoaderManager();
		loaderManager.a(1000, args,
				this.loaderCallbacks);

	}

	/**
	 * 调用拨打电话功能
	 */
	private static void callPhone(String phone, Context ctx) {
		String uri = "tel:" + phone;
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		ctx.startActivity(intent);
	}


	/**
	 * 请求门票数据
	 */
	private void requestTicketInfo(String productId) {

		// The Date and the Calendar both hold the current moment, so startDate and endDate are
		// built from the same instant.
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();

		RequestParams params = new RequestParams();
		params.b("productID", productId);
		params.a("startDate", DateUtil.normalizeDate(DateUtil.formatDate(date)));
		params.a("endDate", DateUtil.normalizeDate(DateUtil.formatCalendar(calendar)));
		params.a("pixels", ScreenUtils.getPixels(this) + "");

		ApiClient.getInstance().request("tickets/v1_1_8_01_GetTicketInfo.aspx", params,
				new TicketInfoListener(this));

	}
	
	/**
	 * 记录产品详情日志
	 */
	private void writeProductLog(String productId) {
		// pageId, proName and context are read here, so initData must assign them before calling
		// this.
		RequestParams params = new RequestParams();
		params.b("PrePage", pageId);
		params.b("ProID", productId);
		params.b("ProName", proName);
		DateUtil.addCommonParams(params, context, 1);
		
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.request("Log/v1_1_8_01_WirteProDetailLog.aspx", params,
				new WriteLogListener(this));

	}
	
	

	/**
	 * titleBar, immediatePhone and productImage are bound here and then used by initTitle and
	 * initListeners, so this has to run first.
	 */
	private void bindViews() {

		// 标题栏
		titleBar = (RelativeLayout)findViewById(R.id.inittitleLL);
		// 产品图
		productImage = (NetworkImageView) findViewById(R.id.home_product_detail_image);
		// 标题
		titleText = (TextView) findViewById(R.id.home_product_detail_title);
		// 拨打电话
		immediatePhone = (TextView) findViewById(R.id.immediately_phone);
		surroundPhone = (TextView) findViewById(R.id.btn_im_surround_phone);
		// 地址
		addressText = (TextView) findViewById(R.id.home_product_detail_address);
		headerRightLayout = (LinearLayout) findViewById(R.id.header_iv_image_right);
		// INVISIBLE hides the right header area but keeps its space in the layout.
		headerRightLayout.setVisibility(View.INVISIBLE);
		headerRightLayout.setBackgroundResource(R.drawable.bt_bg);
		// 产品类型
		typeText = (TextView) findViewById(R.id.pro_type);
		// 产品去哪
		fromCityText = (TextView) findViewById(R.id.pro_from_city);
		// 供应商
		supplierText = (TextView) findViewById(R.id.pro_supplier);
		// 点击预订
		reservationsText = (TextView) findViewById(R.id.reservations);
		// 特色详情
		featureText = (TextView) findViewById(R.id.pro_feature);
		followText = (TextView) findViewById(R.id.pro_follow);
		productList = (MyListView) findViewById(R.id.pro_list);
		productAdapter = new ProductListAdapter(this);
		productList.setAdapter(productAdapter);
		manyiText = (TextView) findViewById(R.id.pro_manyi);
		userIconLayout = (LinearLayout) findViewById(R.id.user_icon);
		commentCountText = (TextView) findViewById(R.id.comment_n);
	}

	/**
	 * 填充数据
	 */
	final void fillData() {
		// 地址
		addressText.setText(productDetail.address);
		// 标题
		titleText.setText(productDetail.title);
		// 点击预订
		reservationsText.setText(productDetail.reservation);	
		
		// feature must not be null. The escaped quote entities become plain quotes, e.g.
		// "&amp;ldquo;x&amp;rdquo;" becomes "\"x\"".
		String feature = productDetail.feature.trim();
		// The hellip entity also becomes a plain quote, not an ellipsis. Other entities stay as
		// literal text, since featureText gets no HTML parsing.
		feature = feature.replace("&amp;ldquo;", "\"").replace("&amp;hellip;", "\"").replace("&amp;rdquo;", "\"");
		// 特色
		featureText.setText(feature);
		// 满意度
		manyiText.setText(productDetail.satisfaction);
		// productDetail must be non-null for all of fillData. The comment count gets the 条 suffix,
		// e.g. 12 becomes "12条".
		commentCountText.setText(productDetail.commentCount+"条");
		// 用户头像，最多显示三个
		if(productDetail.userIcons != null && productDetail.userIcons.length > 0){
			// imageCount is a field that is never reset, so at most three icons are added over the
			// activity's life. With five urls, i = 0..2 add icons, and at i = 3 the count reaches
			// 4 and the loop breaks; a second fillData call would add none.
			for(int i = 0; i < productDetail.userIcons.length; i++){
				imageCount++;
				if(imageCount > 3){
					break;
				}
				// Each icon gets its own wrapper LinearLayout, and the margins in para apply to
				// the icon inside it.
				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				para.setMargins(5, 0, 5, 0);
				CircleImageView imageView = new CircleImageView(this);
				
				// The translucent colour serves as both the placeholder and the error image.
				UILApplication.getInstance().getImageLoader().get(productDetail.userIcons[i], ImageLoader.getImageListener(imageView, R.color.translucent_background, R.color.translucent_background));
				
				layout.addView(imageView, para);
				// addView installed para as the icon's layout params, so these writes replace
				// WRAP_CONTENT with a fixed 70 px square.
				imageView.getLayoutParams().width = 70;
				imageView.getLayoutParams().height = 70;
				userIconLayout.addView(layout);
			}
		}
		
		// 出游信息
		StringBuffer buffer = new StringBuffer();
		// For example, a count of 120 renders as 120人已出游, with the suffix styled by the font tag.
		buffer.append(productDetail.travelerCount).append(
				"<font color=666666>人已出游</font>");
		followText.setText(Html.fromHtml(buffer.toString()));

		// 判断是否wifi环境 和 是否打开图片功能
		if (productDetail.images.size() > 0) {
			// On Wi-Fi the first image always loads, and on mobile data only when the image
			// setting is on; with neither, it is hidden. An empty image list skips all of this and
			// leaves visibility as the layout set it.
			if (DateUtil.isWifiConnected(context)) {
				// 显示图片
				productImage.setVisibility(View.VISIBLE);
				productImage.setImageUrl((String) productDetail.images.get(0), UILApplication
						.getInstance().getImageLoader());
			} else if (DateUtil.isMobileConnected(context)) {
				// 如果是2G网，判断是否开启图片功能
				if (DateUtil.isImageEnabled(context)) {
					productImage.setVisibility(View.VISIBLE);
					productImage.setImageUrl((String) productDetail.images.get(0), UILApplication
							.getInstance().getImageLoader());
				} else {
					productImage.setVisibility(View.GONE);
				}
			} else {
				productImage.setVisibility(View.GONE);
			}
		}

	}



	@Override
	protected void initData() {
		// context is set first because writeProductLog and fillData read it.
		context = this;
		bindViews();
		inflater = LayoutInflater.from(this);

		// getExtras() must be non-null. The loader starts only when a productID is present, but
		// the two requests below run either way, with a null id if it is missing.
		if (getIntent().getExtras().containsKey("productID")) {
			initLoader(getIntent().getExtras());
		}
		productId = getIntent().getStringExtra("productID");
		pageId = getIntent().getStringExtra("pageid");
		proName = getIntent().getStringExtra("proName");
		requestTicketInfo(productId);
		writeProductLog(productId);
	}

	@Override
	protected void onPostInit() {

	}

	@Override
	protected void initTitle() {
		// titleBar comes from bindViews, so this needs initData to have run.
		backButton = (ImageButton) titleBar.findViewById(R.id.backs);
		favoriteButton = (ImageButton) titleBar.findViewById(R.id.header_ibn_right_favorite);
		favoriteButton.setVisibility(View.VISIBLE);
		headerTitle = (TextView) titleBar.findViewById(R.id.header_tv_text_content);
		headerTitle.setText("详  情");
	}

	@Override
	protected void initListeners() {
		// surroundPhone is bound in bindViews but gets no listener here.
		immediatePhone.setOnClickListener(new PhoneClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		productImage.setOnClickListener(new ProductImageClickListener(this));
		favoriteButton.setOnClickListener(new FavoriteClickListener(this));

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_product_detail;
	}
	

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int index) {
		// Only index 0 does anything; it dials the fixed number below.
		switch (index) {
		case 0:
			callPhone("4000000000", this);
			break;

		}

	}

	/**
	 * Handles the four clickable areas by id. Each target needs productDetail, and all but the map
	 * also need code 0.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.home_product_address_layout) {
			// 跳转到地图
			Bundle bundle = new Bundle();
			// 判断经纬度
			if (productDetail != null
					&& !TextUtils.isEmpty(productDetail.latitude)
					&& !TextUtils.isEmpty(productDetail.longitude)) {
				// The latitude key is capitalised and the longitude key is not, so the map screen
				// has to read both keys exactly as written.
				bundle.putString("Latitude", productDetail.latitude);
				bundle.putString("longitude", productDetail.longitude);
				bundle.putString("productName", productDetail.title);
				openActivity(ProductAddressMapActivity.class, bundle);
			}
		} else if (v.getId() == R.id.ticket_reservations) {
			Bundle bundle = new Bundle();
			if (productDetail != null) {
				if (productDetail.code == 0) {
					bundle.putSerializable("product_detail", productDetail);
					openActivity(IntroductionActivity.class, bundle);
				}
			}
		}else if(v.getId() == R.id.ticket_notice){
			Bundle bundle = new Bundle();
			if (productDetail != null) {
				// 判断错误类型
				if (productDetail.code == 0) {
					bundle.putSerializable("product_detail", productDetail);
					openActivity(AttractionsInfoActivity.class, bundle);
				}
			}
		}else if(v.getId() == R.id.manyi_layout){
			// The toast also appears when the detail is missing or came back with an error code,
			// not only when there are no comments.
			if (productDetail != null && productDetail.code == 0 && productDetail.commentCount > 0) {
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("proId", productDetail.productId);
				startActivity(intent);
			}else{
				showToast("无评论查看！");
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
