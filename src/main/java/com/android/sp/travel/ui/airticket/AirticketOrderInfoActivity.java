package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.api.ApiClient;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.OrderDetail;
import com.android.sp.travel.model.OrderSubmit;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.view.utils.LogUtil;
import com.android.sp.travel.ui.view.utils.SignUtil;
import com.android.sp.travel.view.ActionClickListener;
import com.android.sp.travel.view.PhoneDialogHelper;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AirticketOrderInfoActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, ActionClickListener {

	LayoutInflater inflater;
	String orderId;

	OrderDetail orderInfo;
	PayInfo paymentInfo;
	TextView orderItemNameView;
	TextView itemPlanView;
	TextView itemArriveView;
	TextView cityNameView;
	TextView toCityNameView;
	TextView airportNameView;
	TextView toAirportNameView;
	TextView backItemNameView;
	TextView backPlanView;
	TextView backArriveView;
	TextView backCityView;
	TextView backToCityView;
	TextView backAirportView;
	TextView backToAirportView;
	TextView statusView;
	TextView orderNumView;
	TextView payView;

	ImageView airIcon;
	ImageView backAirIcon;
	LinearLayout payStatusLayout;
	ListView productList;
	ProductAdapter productAdapter;
	BookingInfo ticketInfo;

	FlightInfo orderDetail;
	View divider;
	LinearLayout backLayout;

	@Override
	protected void initData() {
		TextView tv = (TextView) findViewById(R.id.header_tv_text_content);
		tv.setText("");

		inflater = LayoutInflater.from(this);

		orderId = getIntent().getStringExtra("orderNo");
		orderItemNameView = (TextView) findViewById(R.id.user_order_item_name);
		itemPlanView = (TextView) findViewById(R.id.user_item_plean);
		itemArriveView = (TextView) findViewById(R.id.user_item_arrve);

		cityNameView = (TextView) findViewById(R.id.city_name);
		toCityNameView = (TextView) findViewById(R.id.tocity_name);
		airportNameView = (TextView) findViewById(R.id.airPort_name);
		toAirportNameView = (TextView) findViewById(R.id.toairport_name);
		backItemNameView = (TextView) findViewById(R.id.back_item_name);
		backPlanView = (TextView) findViewById(R.id.back_plean);
		backArriveView = (TextView) findViewById(R.id.back_item_arrve);
		backCityView = (TextView) findViewById(R.id.back_city_name);
		backToCityView = (TextView) findViewById(R.id.back_tocity_name);
		backAirportView = (TextView) findViewById(R.id.back_airPort_name);
		backToAirportView = (TextView) findViewById(R.id.back_toairport_name);
		airIcon = (ImageView) findViewById(R.id.air_icon);
		backAirIcon = (ImageView) findViewById(R.id.bacck_air_icon);

		orderNumView = (TextView) findViewById(R.id.order_status_order_num);
		statusView = (TextView) findViewById(R.id.order_status_status);
		payView = (TextView) findViewById(R.id.order_status_pay);
		payStatusLayout = (LinearLayout) findViewById(R.id.order_status_pay_layout);
		productList = (ListView) findViewById(R.id.pro_list);
		divider = (View) findViewById(R.id.line);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);

		productAdapter = new ProductAdapter(AirticketOrderInfoActivity.this);
		productList.setAdapter(productAdapter);
	}

	private void cacheOrderInfo(FlightInfo orderInfo) {
		com.b.a.b.f.a_2 airlineObj = new com.b.a.b.f.a_2();

		airlineObj.c = orderInfo.appId;
		airlineObj.d = orderInfo.partnerId;
		airlineObj.e = orderInfo.prepayId;
		airlineObj.f = orderInfo.nonceStr;
		airlineObj.g = orderInfo.timeStamp;
		airlineObj.h = orderInfo.packageValue;
		airlineObj.i = orderInfo.sign;

		LogUtil.log("",
				"--------------------" + airlineObj.i);

		UILApplication.getInstance().getWxApi().a(airlineObj);
	}

	private static void callPhone(String phone, Context context) {
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("" + phone));
		context.startActivity(phoneIntent);
	}

	private void loadOrderDetail() {
		RequestParams params = new RequestParams();
		params.a("OrderId", orderId);

		ApiClient.getInstance().post("flight/GetTicketOrderDetail_v1_7_01.aspx",
				params, new OrderDetailCallback(AirticketOrderInfoActivity.this));
	}

	final void showOrderDetail() {
		// 往
		cityNameView.setText(AirportUtil.getAirport(orderInfo.fromAirportCode).cityName); // 出发
		toCityNameView.setText(AirportUtil.getAirport(orderInfo.toAirportCode).cityName); // 到达
		airportNameView.setText(AirportUtil.getAirport(orderInfo.fromAirportCode).airportName + "("
				+ orderInfo.fromTerminal + ")"); // 出发机场
		toAirportNameView.setText(AirportUtil.getAirport(orderInfo.toAirportCode).airportName + "("
				+ orderInfo.toTerminal + ")"); // 到达机场

		// 航班编号
		if (!TextUtils.isEmpty(orderInfo.airlineCode)) {
			AirlineIconInfo airlineInfo = AirlineInfoUtil.getAirline(orderInfo.airlineCode);
			orderItemNameView.setText(airlineInfo.name + "  " + orderInfo.flightNo);
			airIcon.setImageResource(airlineInfo.iconRes); // 航空logo
		}
		itemPlanView.setText(orderInfo.departTime);
		itemArriveView.setText(orderInfo.arriveTime);

		// 返
		backCityView.setText(AirportUtil.getAirport(orderInfo.backFromAirportCode).cityName); // 出发
		backToCityView.setText(AirportUtil.getAirport(orderInfo.backToAirportCode).cityName); // 到达
		backAirportView.setText(AirportUtil.getAirport(orderInfo.backFromAirportCode).airportName + "(" // 出发机场
				+ orderInfo.backFromTerminal + ")");
		backToAirportView.setText(AirportUtil.getAirport(orderInfo.backToAirportCode).airportName + "(" // 到达机场
				+ orderInfo.backToTerminal + ")");

		// 航班编号
		if (!TextUtils.isEmpty(orderInfo.backAirlineCode)) {
			AirlineIconInfo airlineInfo = AirlineInfoUtil.getAirline(orderInfo.backAirlineCode);
			backItemNameView.setText(airlineInfo.name + "  " + orderInfo.backFlightNo);
			backAirIcon.setImageResource(airlineInfo.iconRes); // 航空logo
		}
		backPlanView.setText(orderInfo.backDepartTime);
		backArriveView.setText(orderInfo.backArriveTime);

		orderNumView.setText(orderInfo.orderNo);

		payView.setText(orderInfo.totalSum + "");

		if (orderInfo.orderStatus == 1) {
			if (orderInfo.payStatus == 0) {
				statusView.setText("");
				payStatusLayout.setVisibility(View.VISIBLE);
			} else {
				payStatusLayout.setVisibility(View.GONE);
				statusView.setText("");
			}
		} else {
			payStatusLayout.setVisibility(View.GONE);
			statusView.setEnabled(false);
			statusView.setText("");
		}

		productAdapter.items.clear();
		productAdapter.items = orderInfo.products;
		LogUtil.log(orderInfo.products.size()
				+ "");
		productAdapter.notifyDataSetChanged();

		if (TextUtils.isEmpty(orderInfo.backFromAirportCode)
				&& TextUtils.isEmpty(orderInfo.backAirlineCode)) {
			divider.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.VISIBLE);

		}

	}

	String payState = "00";

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.airticket_order_info;
	}

	final void requestPurchase() {
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("totalSum", orderInfo.totalSum);

		ApiClient.getInstance().post("payment/API_v1_purchase.aspx",
				params, new PurchaseCallback(AirticketOrderInfoActivity.this));
	}

	final void requestWeixinPreOrder() {
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("totalSum", orderInfo.totalSum);

		ApiClient.getInstance().post("payment/weixin/v1_1_6_01_GetPreOrder.aspx",
				params, new WeixinPreOrderCallback(
						AirticketOrderInfoActivity.this));
	}

	final void requestAlipayOrder() {
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("", orderInfo.orderName);
		params.a("totalSum", orderInfo.totalSum);

		ApiClient.getInstance().post("payment/alipay/Alipay.aspx", params,
				new AlipayRequestCallback(AirticketOrderInfoActivity.this));
	}

	Handler payHandler = new PayResultHandler(this);

	/**
	 * 签名
	 */
	public String signContent(String content, PayInfo paymentInfo) {
		String sign = SignUtil.sign(content, paymentInfo.privateKey);
		return sign;
	}

	/**
	 * 调用行动支付SDK
	 */
	public void startUnionPay(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
				mode);
	}

	/**
	 * 调用支付宝签名并调用客户端
	 */
	public void startAlipayPay(PayInfo order) {
		String orderInfo = buildPayString(order);
		String sign = signContent(orderInfo, order);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new AlipayRunnable(this, payInfo);

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 构造支付订单参数列表
	 */
	public String buildPayString(PayInfo payInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		sb.append(payInfo.partner);
		sb.append("\"&seller_id=");
		sb.append("\"");
		sb.append(payInfo.sellerId);
		sb.append("\"&out_trade_no=");
		sb.append("\"");
		sb.append(orderInfo.orderNo);
		sb.append("\"&subject=");
		sb.append("\"");
		sb.append(payInfo.subject);
		sb.append("\"&body=");
		sb.append("\"");
		sb.append(payInfo.body);
		sb.append("\"&total_fee=");
		sb.append("\"");
		sb.append(payInfo.totalFee);
		sb.append("\"&notify_url=");
		sb.append("\"");
		sb.append(payInfo.notifyUrl);
		sb.append("\"&service=");
		sb.append("\"mobile.securitypay.pay");
		sb.append("\"&payment_type=");
		sb.append("\"1");
		sb.append("\"&_input_charset=");
		sb.append("\"utf-8");
		sb.append("\"&");
		sb.append("it_b_pay=");
		sb.append("\"30m");
		sb.append("\"&");
		sb.append("return_url=");
		sb.append("\"m.alipay.com");
		sb.append("\"");
		return new String(sb);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.backs) {

			onBackPressed();
		} else if (v.getId() == R.id.sale_order_buy) {

			// 支付流程
			Dialog dialog = new Dialog(this, R.style.ActionSheet);
			LinearLayout productPaySubmit = (LinearLayout) ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ali_pay, null);
			productPaySubmit.setMinimumWidth(10000);

			// 点击支付宝
			LinearLayout aliLayout = (LinearLayout) productPaySubmit
					.findViewById(R.id.ali_pay_layout);
			aliLayout
					.setOnClickListener(new AliPayClickListener2(this, dialog));

			// 点击银联
			LinearLayout yinlianLayout = (LinearLayout) productPaySubmit
					.findViewById(R.id.yinlian_pay_layout);
			yinlianLayout
					.setOnClickListener(new UnionPayClickListener2(this, dialog));

			// 点击微信
			LinearLayout wxLayout = (LinearLayout) productPaySubmit
					.findViewById(R.id.wx_pay_layout);
			wxLayout.setOnClickListener(new WxPayClickListener2(this, dialog));

			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = -1000;
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(productPaySubmit);
			dialog.show();

		} else if (v.getId() == R.id.phone_cell) {

			PhoneDialogHelper
					.show(AirticketOrderInfoActivity.this,
							AirticketOrderInfoActivity.this, this, false);

		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {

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

		loadOrderDetail();
	}

	@Override
	public void onClick(int btnPos) {

		switch (btnPos) {
		case 0:
			callPhone("", this);
			break;
		default:
			break;
		}
	}

	/**
	 * 支付结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// 获取支付结果
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			if (result.equalsIgnoreCase("success")) {
				// 跳转到支付成功
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderInfo != null) {
					subResult.orderNo = orderInfo.orderNo;
					subResult.orderName = orderInfo.orderName;
					subResult.totalSum = orderInfo.totalSum;
				}
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(
						AirticketOrderInfoActivity.this,
						PaymentSuccessActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);
			} else if (result.equalsIgnoreCase("fail")) {
				// 跳转到支付失败
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderInfo != null) {
					subResult.orderNo = orderInfo.orderNo;
					subResult.orderName = orderInfo.orderName;
					subResult.totalSum = orderInfo.totalSum;
				}
				extBundle.putBoolean("", false);
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(
						AirticketOrderInfoActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);

			} else if (result.equalsIgnoreCase("cancel")) {
				// 跳转支付取消

				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderInfo != null) {
					subResult.orderNo = orderInfo.orderNo;
					subResult.orderName = orderInfo.orderName;
					subResult.totalSum = orderInfo.totalSum;
				}

				extBundle.putBoolean("", false);
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(
						AirticketOrderInfoActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);

			}
		}
	}

}
