/*
 * Runs the ticket order form: it reads the product and ticket id from the launching intent, picks
 * a use date, asks the server for that date's price and keeps the count, total and discount labels
 * in step with it. Once a price has arrived and the contact fields validate, the buy button either
 * forwards the form to a confirmation screen or opens a sheet of three payment methods. Choosing a
 * method submits the order, caches its summary in the local database, and only then requests
 * payment parameters and launches Alipay, UnionPay or WeChat Pay. The static nested handlers keep
 * a reference to the activity and write its orderSubmit, orderDetail, ticketPrice and payConfig
 * fields, which later steps read.
 */
package com.android.sp.travel.ui.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.DateSelection;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.model.ProductDetail;
import com.android.sp.travel.model.TicketPriceInfo;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.common.SingleTravelCalendarActivity;
import com.android.sp.travel.ui.home.SurroundOrderConfirmActivity;
import com.android.sp.travel.ui.view.utils.BookingCallback;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.SignUtil;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;
import com.android.sp.travelj.http.RequestParams;
import com.travel.data.db.entity.OrderBasic;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import android.os.Looper;
import android.os.Message;
import com.alipay.sdk.app.PayTask;
import com.android.sp.travel.bean.PurchaseBean;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Serves as the click listener for its own views, and is the shared state that the nested response
 * handlers and click listeners read and overwrite.
 */
public class TicketOrderCommitActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView headerTitle;
	private TextView titleView, useDateView;
	private TextView countView;
	private EditText remarkEdit;
	private EditText contactNameEdit;
	private EditText contactPhoneEdit;
	private Button buyButton;
	TextView totalPriceView,priceView,dateWeekView;
	Button cutButton,addButton;
	TextView reductionView;
	public DateSelection calendarSearch;
	/**
	 * After updateDateRange runs, calendarSearch.dates points at this same list object, so
	 * clearing or refilling it changes the selected dates too.
	 */
	private List dateList = new ArrayList();
	private ProductDetail productDetail;
	private Calendar currentCalendar;
	String ticketId;
	String statusCode = "00";
	/**
	 * Starts at 1, which is why initViews disables the minus button; the count is kept when a new
	 * price arrives for another date.
	 */
	int ticketCount = 1; // 票数
	OrderSubmit orderSubmit;
	FlightInfo orderDetail;
	TicketPriceInfo ticketPrice;
	/**
	 * Copied from the latest price response in updatePriceViews, and read by onClick to choose
	 * between forwarding the form and opening the payment sheet.
	 */
	private boolean submitOnly;
	BookingInfo bookingInfo;
	PayInfo payConfig;
	
	/**
	 * Accepts three kinds of "calendar_search" extra: a HotelMainSearch returned by the single-day
	 * calendar, a DateSelection, or nothing on first entry. With no extra, the null search fails
	 * the instanceof test and the cast yields null, so the else-if builds a fresh selection and
	 * fills it with today and DateUtil's end date before the labels are set.
	 */
	private void loadCalendar(Intent data) {

		Object search = data.getSerializableExtra("calendar_search");
		// Casting null is legal in Java, so a missing extra leaves calendarSearch null here rather
		// than throwing.
		calendarSearch = search instanceof HotelMainSearch ? new DateSelection() : (DateSelection) search;
		if (search instanceof HotelMainSearch) { // 单日日历交回的 HotelMainSearch
			// The returned list is referenced, not copied, so the selection and the calendar
			// result share one list.
			calendarSearch.dates = ((HotelMainSearch) search).selectedDates;
		} else if (calendarSearch == null) {
			// 第一次进入、初始化日历控件.
			calendarSearch = new DateSelection();
			// Must follow the assignment above, because updateDateRange writes into
			// calendarSearch.dates.
			updateDateRange();
		}
		Date mStart = null;
		Date mDeparture = null;
		String startDate = null; // 格式化之后的开始时间
		String endDate = null; // 格式化之后的结束时间

		// With an empty date list the date and weekday labels keep their old text and fetchPrice
		// is called with a null start date.
		if (calendarSearch.dates.size() > 0) {
			mStart = (Date) calendarSearch.dates.get(0);
			mDeparture = (Date) calendarSearch.dates.get(calendarSearch.dates.size() - 1);
			startDate = DateUtil.formatDate(mStart);
			endDate = DateUtil.formatDate(mDeparture);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mStart);
			dateWeekView.setText(DateUtil.getWeekDay(calendar));
			// This label text is the use date that validateForm checks and submitOrder sends, so
			// it must hold the formatted start date.
			useDateView.setText(startDate);
		}
			
		// Every date change triggers a new price request, and ticketPrice is replaced only when
		// that response arrives.
		fetchPrice(startDate,endDate);
	}
	
	/**
	 * Receives the Alipay result that AlipayTask posts from its background thread.
	 */
	Handler handler = new MessageHandler(this);
	/**
	 * Copies the summary fields of a submitted order into an OrderBasic row and saves it to the
	 * application database; only SubmitResponse calls it, after a successful submit.
	 */
	private void cacheOrderDetail(FlightInfo orderDetail) {
		OrderBasic orderData = new OrderBasic();
		orderData.orderId = orderDetail.orderId;
		orderData.orderNo = orderDetail.orderNo;
		orderData.productName = orderDetail.productName;
		orderData.totalPrice = orderDetail.totalPrice;
		orderData.orderTime = orderDetail.orderTime;
		orderData.orderState = orderDetail.orderState;
		orderData.productId = orderDetail.productId;
		Logg.d("d", "--------------------"+orderData.productId);
		UILApplication.getInstance().getDatabase().save(orderData);
	}
	
	/**
	 * Posts the order built from the product, ticket id, count, contact fields and use date; the
	 * callback's onBooked runs only when SubmitResponse sees result 0 with a data object. It reads
	 * ticketPrice without a null check, which onClick's price guard covers.
	 */
	private void submitOrder(BookingCallback callback) {

		final RequestParams params = new RequestParams();
		params.put("productID", productDetail.productId);
		params.put("proName", productDetail.productName);
		params.put("productType", productDetail.productType);
		params.put("houseType", ticketId);
		params.put("houseCount", ticketCount+"");
		params.put("contact",contactNameEdit.getText().toString());
		params.put("mobile",contactPhoneEdit.getText().toString());
		params.put("remark",remarkEdit.getText().toString());
		params.put("confirmState","HWZT01");
		// Charged amount is count times price minus count times reduction: price 80, reduction 5
		// and 3 tickets give 240 - 15 = 225.
		params.put("price", (ticketCount*ticketPrice.price-ticketCount*ticketPrice.reduction)+"");
		// A ticket covers a single day, so the same use date is sent as both the in and the out
		// time.
		params.put("inHotelTime",useDateView.getText().toString().trim());
		params.put("outHotelTime",useDateView.getText().toString().trim());

		// The user id is attached only when UserData holds a non-empty one.
		if(!DateUtil.isEmpty(UserData.getUserID(this))) {
			params.put("userID", UserData.getUserID(this));
		}
		
		HttpClient.getInstance().post("order/v1_1_8_01_SubmitOrder.aspx",
				params, new SubmitResponse(this, callback));
	}

	// 获取价格
	private void fetchPrice(String starDate, String endDate) {
		// Sends only the start date, converted by DateUtil.formatRequestDate, together with the
		// product, ticket id and product type; PriceResponse stores the result in ticketPrice.
		RequestParams params = new RequestParams();
		params.put("productID", productDetail.productId);
		params.put("ticketID", ticketId);
		params.put("date", DateUtil.formatRequestDate(starDate));
		params.put("type", productDetail.productType);

		HttpClient.getInstance().post("tickets/v1_1_8_01_GetPrice.aspx",
				params, new PriceResponse(this));
	}
	
	
	/**
	 * Called by PriceResponse only when the price status is 0. The total applies the reduction per
	 * ticket: price 50, reduction 10 and 2 tickets show 100 - 20 = 80 and "已减20元".
	 */
	final void updatePriceViews() {
		
		priceView.setText("\uffe5 "+ticketPrice.price+"/张");
		totalPriceView.setText("\uffe5 "+(ticketPrice.price*ticketCount-ticketPrice.reduction*ticketCount));
		
		// The reduction row is hidden whenever the reduction is zero or negative.
		if(ticketPrice.reduction > 0) {
			findViewById(R.id.reduction_ly).setVisibility(View.VISIBLE);
			reductionView.setText("已减"+ticketPrice.reduction*ticketCount+"元");
		} else {
			findViewById(R.id.reduction_ly).setVisibility(View.GONE);
		}
		// The button label and onClick's path both follow this flag from the latest price.
		submitOnly = ticketPrice.submitOnly;
		if(submitOnly) {
			buyButton.setText("提交订单");
		} else {
			buyButton.setText("去支付");
		}

	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.around_order_info;
	}

	@Override
	protected void initData() {
		// Expects "product_detail" and "pro_ticket_id" in the launching extras.
		Bundle extras = getIntent().getExtras();
		productDetail = (ProductDetail) extras
				.getSerializable("product_detail");
		ticketId = extras.getString("pro_ticket_id");
		// Must be set before loadCalendar, because updateDateRange reads it on first entry.
		currentCalendar = Calendar.getInstance();
		// Views are bound before loadCalendar, which writes the date and weekday labels.
		initViews();
		loadCalendar(this.getIntent());
	}

	/**
	 * Builds the default two-date range, today and DateUtil's end date, by formatting the calendar
	 * to a string and parsing it back with yyyy-MM-dd, which drops the time of day.
	 */
	private void updateDateRange() {

		dateList.clear();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date currentDate = formatter.parse(DateUtil
					.toDateString(currentCalendar));
			dateList.add(currentDate);
			Date endDate = formatter.parse(DateUtil
					.toEndDateString(currentCalendar));
			dateList.add(endDate);

		} catch (ParseException e) {
			// On a parse error the list keeps only the dates added before the failure, and
			// loadCalendar works with whatever is there.
			e.printStackTrace();
		}
		// Clearing the old list also empties any other holder of that same list object before the
		// field is repointed at dateList.
		calendarSearch.dates.clear();
		calendarSearch.dates = dateList;

	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void afterViews() {
	}

	/**
	 * Binds the views, registers this activity as click listener for back, buy and the date row,
	 * and prefills contact name and mobile from UserData when they are non-empty.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.vacation_order_commit_titel);
		backButton = (ImageButton) findViewById(R.id.backs);
		backButton.setOnClickListener(this);
		headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		headerTitle.setText("订单填写");
		useDateView = (TextView) findViewById(R.id.ticket_ly_info_data);
		countView = (TextView) findViewById(R.id.ticket_ly_info_count);
		remarkEdit = (EditText) findViewById(R.id.vacation_order_commit_addRequest);
		contactNameEdit = (EditText) findViewById(R.id.vacation_order_commit_contacts_name);
		contactPhoneEdit = (EditText) findViewById(R.id.vacation_order_commit_contacts_num);
		buyButton = (Button) findViewById(R.id.vacation_order_commit_buy);
		buyButton.setOnClickListener(this);
		totalPriceView = (TextView) findViewById(R.id.vacation_order_commit_priced);
		priceView = (TextView)findViewById(R.id.ticket_price);
		dateWeekView = (TextView)findViewById(R.id.ticket_ly_info_week);
		cutButton = (Button)findViewById(R.id.ticket_ly_count_cut);
		addButton = (Button)findViewById(R.id.ticket_ly_count_add);
		// around_order_info 与周边订单页共用：门票的几行只在这里显示，日期由这里绑定
		findViewById(R.id.ticket_ly_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.vacation_order_commit_data).setOnClickListener(this);
		// Disabled because the count starts at 1.
		cutButton.setEnabled(false);
		if(productDetail != null && !TextUtils.isEmpty(productDetail.productName)) {
			titleView.setText(productDetail.productName);
		}
		reductionView = (TextView) findViewById(R.id.reduction);
		if(!TextUtils.isEmpty(UserData.getUserName(this))) {
			contactNameEdit.setText(UserData.getUserName(this));
		}
		if(!TextUtils.isEmpty(UserData.getMobile(this))) {
			contactPhoneEdit.setText(UserData.getMobile(this));
		}
	}

	/**
	 * Checks date, count, contact name, mobile presence and mobile format in that order; the first
	 * failure shows its toast and returns false, so only one message appears per tap.
	 */
	private boolean validateForm() {

		if (DateUtil.isEmpty(useDateView.getText().toString().trim())) {
			this.showToast("使用时间不能为空");
		}
		else if (DateUtil.isEmpty(countView.getText().toString().trim())) {
			this.showToast("购买数量不能为空");
		} 
		else if (DateUtil.isEmpty(contactNameEdit.getText().toString().trim())) {
			this.showToast("联系人不能为空");
		} 
		else if (DateUtil.isEmpty(contactPhoneEdit.getText().toString().trim())) {
			this.showToast("联系人手机号码不能为空");
		} else if (!DateUtil.isMobileNumber(contactPhoneEdit.getText().toString()
				.trim())) {
			this.showToast("联系人手机号码不符合规则");
		} 
		else {
			return true;
		}

		return false;
	}

	/**
	 * Needs orderSubmit from a successful submit, so it is called only from onBooked. Records the
	 * order number, name, product type and total in PaymentOrderInfo before posting the prepay
	 * request.
	 */
	final void requestWeixinPrepay() {
		PaymentOrderInfo.getInstance(this).setOrderInfo(orderSubmit.orderNO, orderSubmit.proName,
				productDetail.productType, orderSubmit.payTotal);
		RequestParams params = new RequestParams();
		params.put("orderNo", orderSubmit.orderNO);
		params.put("proName", orderSubmit.proName);
		params.put("totalFee", orderSubmit.payTotal);

		HttpClient.getInstance().post("payment/weixin/v1_1_6_01_GetPreOrder.aspx", params,
				new WeixinPrepayListener(this));
	}

	
	/**
	 * Also called only after a successful submit; the product name is sent as both proInfo and
	 * proName, and AlipayListener turns the reply into the PayInfo used for signing.
	 */
	final void requestAlipayOrder() {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderSubmit.orderNO);
		params.put("proInfo", orderSubmit.proName);
		params.put("proName", orderSubmit.proName);
		params.put("totalSum", orderSubmit.payTotal);

		HttpClient.getInstance().post("payment/alipay/Alipay.aspx", params,
				new AlipayListener(this));
	}

	/**
	 * Posts the submitted order for a UnionPay transaction number, which PurchaseListener passes
	 * to startUnionPay.
	 */
	final void requestUnionPayOrder() {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderSubmit.orderNO);
		params.put("proName", orderSubmit.proName);
		params.put("totalSum", orderSubmit.payTotal);

		HttpClient.getInstance().post("payment/API_v1_purchase.aspx",
				params, new PurchaseListener(this));
	}

	// 对订单信息进行签名
	public String signOrderInfo(String orderInfo, PayInfo payInfo){
		// Signs with the private key carried in the server's PayInfo reply.
		return SignUtil.sign(orderInfo, payInfo.privateKey);
	}

	// 开始支付银联
	public void startUnionPay(Activity context, String tn, String serviceText) {
		// Records an analytics event, then launches the UnionPay payment activity; its outcome
		// comes back through onActivityResult with a "pay_result" extra.
		MobclickAgent.onEvent(this, "ticket_buy_num");
		UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, serviceText);
	}

	// 支付宝
	public void payWithAlipay(PayInfo payInfo) {
		// 构造完整的待签名订单信息
		String orderInfoWithoutSignature = buildAlipayOrderString(payInfo);
		// 签名
		String encodedSignature = signOrderInfo(orderInfoWithoutSignature, payInfo);
		// The signature is URL-encoded before it is appended, giving unsigned fields, then
		// sign="…", then the sign_type pair from getSignType. UTF-8 is always supported, so the
		// raw signature is kept only if encoding somehow fails.
		try {
			encodedSignature = URLEncoder.encode(encodedSignature, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 构造完整的订单信息
		String finalSignedOrderInfo = orderInfoWithoutSignature + "&sign=\""
				+ encodedSignature + "\"&" + getSignType();

		// 在后台线程中调用支付宝支付
		AlipayTask alipayTask = new AlipayTask(this,
				finalSignedOrderInfo);
		// PayTask.pay blocks until the user finishes, so it runs on a new thread and returns its
		// result through handler.
		new Thread(alipayTask).start();
	}

	// 构造待签名订单信息
	public String buildAlipayOrderString(PayInfo payInfo) {
		// 合作者身份ID
		String strOrderInfo = "partner=\"" + payInfo.partner + "\"";
		// 卖家支付宝账号
		strOrderInfo += "&seller_id=\"" + payInfo.sellerId + "\"";
		// The trade number comes from the submitted order, while the other fields come from the
		// server's PayInfo.
		strOrderInfo += "&out_trade_no=\"" + orderSubmit.orderNO+ "\"";// 支付流水号
		strOrderInfo += "&subject=\"" + payInfo.subject + "\"";// 商品名称
		strOrderInfo += "&body=\"" + payInfo.body + "\"";// 商品详情
		strOrderInfo += "&total_fee=\"" + payInfo.totalFee + "\"";// 支付费用
		strOrderInfo += "&notify_url=\"" + payInfo.notifyUrl + "\"";// 设定用于异步接收支付结果的回调地址
		strOrderInfo += "&service=\"mobile.securitypay.pay\"";// 接口名称
		strOrderInfo += "&payment_type=\"1\"";// 支付类型
		strOrderInfo += "&_input_charset=\"utf-8\"";// 参数编码
		strOrderInfo += "&it_b_pay=\"30m\"";
		strOrderInfo += "&return_url=\"m.alipay.com\"";

		return strOrderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Appended last, after the sign pair, in payWithAlipay.
		return "sign_type=\"RSA\"";
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results that carry data are handled. Request code 2 is the single-day calendar;
		// every other code is treated as a UnionPay result.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 从单月日历返回
			if (requestCode == 2) {
				loadCalendar(data);
			} else {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("pay_result");
				// "success" opens the success page; "fail" and "cancel" both open the fail page
				// with ali set to false; any other value opens nothing.
				if (result.equalsIgnoreCase("success")) {
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,PaymentSuccessActivity.class);
					intent.putExtras(bundle1);
					startActivity(intent);
					
				} else if (result.equalsIgnoreCase("fail")) {
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("ali", false);
					bundle2.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,PaymentFailActivity.class);
					intent.putExtras(bundle2);
					startActivity(intent);

				} else if (result.equalsIgnoreCase("cancel")) {
					Bundle bundle3 = new Bundle();
					bundle3.putBoolean("ali", false);
					bundle3.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,PaymentFailActivity.class);
					intent.putExtras(bundle3);
					startActivity(intent);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (buyButton == v) {
			// ticketPrice stays null until the first price response arrives, so buying is blocked
			// until then.
			if (ticketPrice == null) {
				this.showToast("价格获取中，请稍候");
			} else if (validateForm()) {
				Intent intent = new Intent();
				// Forwards the form and its computed total to the confirmation screen without
				// submitting the order here.
				if(submitOnly) {
					intent.setClass(this, SurroundOrderConfirmActivity.class);
					intent.putExtra("order_confirm_type", "HWZT02");
					intent.putExtra("allPrice", ticketCount*ticketPrice.price-ticketCount*ticketPrice.reduction);
					intent.putExtra("reMark", remarkEdit.getText().toString());
					intent.putExtra("contMan", contactNameEdit.getText().toString());
					intent.putExtra("contPhone",contactPhoneEdit.getText().toString());
					intent.putExtra("houseNumber", ticketCount+"");
					intent.putExtra("calendar_search", calendarSearch);
					intent.putExtra("product_detail", productDetail);
					intent.putExtra("vacation_house_item", ticketId);
					startActivity(intent);
				} else {

					// Otherwise shows a bottom sheet with three payment rows; each row's listener
					// dismisses the sheet, submits the order and then requests that method's
					// payment data.
					final Dialog dialog = new Dialog(this, R.style.ActionSheet);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.ali_pay, null);
					layout.setMinimumWidth(10000);

					LinearLayout aliLayout = (LinearLayout) layout
							.findViewById(R.id.ali_pay_layout);
					aliLayout
							.setOnClickListener(new AliPayClickListener(this, dialog));

					LinearLayout yinLayout = (LinearLayout) layout
							.findViewById(R.id.yinlian_pay_layout);
					yinLayout
							.setOnClickListener(new UnionPayClickListener(this, dialog));

					LinearLayout wxLayout = (LinearLayout) layout
							.findViewById(R.id.wx_pay_layout);
					
					wxLayout
							.setOnClickListener(new WeixinPayClickListener(this, dialog));

					// 设置相关位置
					Window w = dialog.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.x = 0;
					final int cMakeBottom = -1000;
					lp.y = cMakeBottom;
					lp.gravity = Gravity.BOTTOM;
					dialog.onWindowAttributesChanged(lp);

					dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
					dialog.setContentView(layout);
					dialog.show();
				}
			}
		} else if (v.getId() == R.id.vacation_order_commit_data) {
			Intent intent = new Intent();
			// The chosen dates come back with request code 2 and go through loadCalendar.
			HotelMainSearch search = new HotelMainSearch(); // 单日日历读的是 HotelMainSearch
			search.selectedDates = this.calendarSearch.dates;
			intent.putExtra("calendar_search", search);
			intent.setClass(this,
					SingleTravelCalendarActivity.class);
			startActivityForResult(intent, 2);
		} else if (backButton == v) {
			this.onBackPressed();
		} else if(v.getId() == R.id.ticket_ly_count_cut) {
			// Count and its label change before the price check, so they update even while no
			// valid price is loaded; totals and button states change only for a status-0 price.
			ticketCount--;
			countView.setText(ticketCount+"");
			if(ticketPrice != null && ticketPrice.status == 0) {
				totalPriceView.setText("￥"+(ticketCount*ticketPrice.price-ticketPrice.reduction*ticketCount));
				if(ticketPrice.reduction > 0) {
					findViewById(R.id.reduction_ly).setVisibility(View.VISIBLE);
					reductionView.setText("已减"+ticketPrice.reduction*ticketCount+"元");
				} else {
					findViewById(R.id.reduction_ly).setVisibility(View.GONE);
				}
				// Back at 1 the minus button is disabled. If the count is still at or above
				// maxCount, neither branch runs and the button states stay as they were.
				if(ticketCount == 1) {
					cutButton.setEnabled(false);
					addButton.setEnabled(true);
				} else if (ticketCount > 1 && ticketCount < ticketPrice.maxCount) {
					cutButton.setEnabled(true);
					addButton.setEnabled(true);
				}
			}
			
		} else if(v.getId() == R.id.ticket_ly_count_add) {
			// Same pattern as the minus branch: the count changes first, then totals and buttons
			// follow only for a status-0 price.
			ticketCount++;
			countView.setText(ticketCount+"");
			if(ticketPrice != null && ticketPrice.status == 0) {
				totalPriceView.setText("￥"+(ticketCount*ticketPrice.price-ticketPrice.reduction*ticketCount));
				if(ticketPrice.reduction > 0) {
					findViewById(R.id.reduction_ly).setVisibility(View.VISIBLE);
					reductionView.setText("已减"+ticketPrice.reduction*ticketCount+"元");
				} else {
					findViewById(R.id.reduction_ly).setVisibility(View.GONE);
				}
				// With maxCount 5, going from 4 to 5 disables plus; one tap of minus then gives 4,
				// which enables both.
				if(ticketCount == ticketPrice.maxCount) {
					cutButton.setEnabled(true);
					addButton.setEnabled(false);
				} else if (ticketCount > 1 && ticketCount < ticketPrice.maxCount) {
					cutButton.setEnabled(true);
					addButton.setEnabled(true);
				}
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Analytics session tracking paired with MobclickAgent.onResume below.
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	/**
	 * 支付宝的结果（what 1，obj 为 "resultStatus={9000};..."）：9000 为已付，进入支付成功页，其它进入
	 * 支付失败页。
	 */
	static class MessageHandler extends Handler {
		private final TicketOrderCommitActivity activity;

		MessageHandler(TicketOrderCommitActivity activity) {
			// Bound to the main looper, so handleMessage runs on the UI thread even though
			// AlipayTask sends from a background thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 1, the code AlipayTask uses, is handled.
			if (msg.what != 1) {
				return;
			}
			// String.valueOf turns a null result into "null", which lacks the marker and leads to
			// the fail page.
			boolean paid = String.valueOf(msg.obj).contains("resultStatus={9000}");
			Bundle bundle = new Bundle();
			// Both pages receive the current orderSubmit from the earlier submit.
			bundle.putSerializable("order_submit", activity.orderSubmit);
			Intent intent = new Intent(activity, paid ? PaymentSuccessActivity.class
					: PaymentFailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/** 在后台线程上调用支付宝，把结果交给 handler。 */
	static class AlipayTask implements Runnable {
		private final TicketOrderCommitActivity activity;
		private final String orderInfo;

		AlipayTask(TicketOrderCommitActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			// Blocking call into the Alipay SDK; it must stay off the main thread.
			String result = new PayTask(activity).pay(orderInfo, true);
			// Uses what 1, matching the check in MessageHandler.
			activity.handler.sendMessage(activity.handler.obtainMessage(1, result));
		}
	}

	/**
	 * 提交订单的回复（bean.OrderSubmit，data 中另有订单摘要）：成功时保存摘要，再进行所选的支付。
	 */
	static class SubmitResponse extends JsonHttpResponseHandler {
		private final TicketOrderCommitActivity activity;
		private final BookingCallback callback;

		SubmitResponse(TicketOrderCommitActivity activity, BookingCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// orderSubmit is replaced on every reply, including rejected ones whose message is
			// then shown.
			activity.orderSubmit = OrderSubmit.getOrderSubmit(response.toString());
			// Payment starts only when the result is 0 and a data object is present.
			if (activity.orderSubmit.result == 0 && response.optJSONObject("data") != null) {
				activity.orderDetail = new FlightInfo(response.optJSONObject("data"));
				// The local record is saved before the callback starts any payment request.
				activity.cacheOrderDetail(activity.orderDetail);
				callback.onBooked();
			} else {
				activity.showToast(activity.orderSubmit.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// On a network failure the callback is not run, so no payment request follows.
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 所选日期的票价（TicketPriceInfo）：成功时显示价格。 */
	static class PriceResponse extends JsonHttpResponseHandler {
		private final TicketOrderCommitActivity activity;

		PriceResponse(TicketOrderCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The parsed object is stored whatever its status; the count buttons update totals
			// only while status is 0.
			activity.ticketPrice = TicketPriceInfo.parse(response);
			if (activity.ticketPrice.status == 0) {
				activity.updatePriceViews();
			} else {
				activity.showToast(activity.ticketPrice.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 微信预支付单（FlightInfo）：发给微信支付；结果由 WXPayEntryActivity 接收。 */
	static class WeixinPrepayListener extends JsonHttpResponseHandler {
		private final TicketOrderCommitActivity activity;

		WeixinPrepayListener(TicketOrderCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// A missing result defaults to -1, so both a missing result and a missing data object
			// show the server message and stop.
			if (response.optInt("result", -1) != 0 || response.optJSONObject("data") == null) {
				activity.showToast(response.optString("message"));
				return;
			}
			// The prepay fields are read from the data object through FlightInfo and copied one by
			// one into the WeChat PayReq.
			FlightInfo prepay = new FlightInfo(response.optJSONObject("data"));
			PayReq req = new PayReq();
			req.appId = prepay.appId;
			req.partnerId = prepay.partnerId;
			req.prepayId = prepay.prepayId;
			req.nonceStr = prepay.nonceStr;
			req.timeStamp = prepay.timeStamp;
			req.packageValue = prepay.packageValue;
			req.sign = prepay.sign;
			// A false return from sendReq is shown as a toast.
			if (!UILApplication.getInstance().getWxApi().sendReq(req)) {
				activity.showToast("无法启动微信支付");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 支付宝的支付参数（PayInfo）：签名后调起支付宝。 */
	static class AlipayListener extends JsonHttpResponseHandler {
		private final TicketOrderCommitActivity activity;

		AlipayListener(TicketOrderCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Same guard as the WeChat reply: result must be 0 and data present.
			if (response.optInt("result", -1) != 0 || response.optJSONObject("data") == null) {
				activity.showToast(response.optString("message"));
				return;
			}
			// Kept on the activity and then used straight away to build and sign the Alipay order
			// string.
			activity.payConfig = new PayInfo(response.optJSONObject("data"));
			activity.payWithAlipay(activity.payConfig);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 银联的交易流水号（PurchaseBean）：respCode 为 "00" 时调起银联支付，结果回到 onActivityResult。 */
	static class PurchaseListener extends JsonHttpResponseHandler {
		private final TicketOrderCommitActivity activity;

		PurchaseListener(TicketOrderCommitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			PurchaseBean purchase;
			try {
				// A parse error is treated like a missing reply, so the message branch below runs.
				purchase = PurchaseBean.createData(response.toString());
			} catch (JSONException e) {
				purchase = null;
			}
			// UnionPay starts only for respCode "00" with a non-empty transaction number.
			if (purchase != null && "00".equals(purchase.respCode) && !TextUtils.isEmpty(purchase.tn)) {
				activity.startUnionPay(activity, purchase.tn, "00");
			} else {
				activity.showToast(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 选择支付宝：关闭选择框，提交订单后请求支付宝的支付参数。 */
	static class AliPayClickListener implements View.OnClickListener {
		private final TicketOrderCommitActivity activity;
		private final Dialog dialog;

		AliPayClickListener(TicketOrderCommitActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the sheet first; every tap posts a fresh submit request, and the Alipay
			// request follows only from onBooked.
			dialog.dismiss();
			activity.submitOrder(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.requestAlipayOrder();
				}
			});
		}
	}

	/** 选择银联：关闭选择框，提交订单后请求银联的交易流水号。 */
	static class UnionPayClickListener implements View.OnClickListener {
		private final TicketOrderCommitActivity activity;
		private final Dialog dialog;

		UnionPayClickListener(TicketOrderCommitActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the sheet, then submits; the UnionPay transaction request follows only
			// from onBooked.
			dialog.dismiss();
			activity.submitOrder(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.requestUnionPayOrder();
				}
			});
		}
	}

	/** 选择微信：关闭选择框，提交订单后请求微信预支付单。 */
	static class WeixinPayClickListener implements View.OnClickListener {
		private final TicketOrderCommitActivity activity;
		private final Dialog dialog;

		WeixinPayClickListener(TicketOrderCommitActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the sheet, then submits; the WeChat prepay request follows only from
			// onBooked.
			dialog.dismiss();
			activity.submitOrder(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.requestWeixinPrepay();
				}
			});
		}
	}
}
