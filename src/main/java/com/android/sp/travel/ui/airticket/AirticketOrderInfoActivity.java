/*
 * Shows one air-ticket order fetched by its order number and lets the user pay it through Alipay,
 * UnionPay or WeChat. onResume calls loadOrderDetail on every visit. OrderDetailCallback stores
 * the answer in orderInfo and calls showOrderDetail, and every payment request reads orderInfo, so
 * payment depends on a completed detail load. The buy button opens a bottom sheet whose three
 * listeners close it and post a payment request, and each response callback then hands off to the
 * matching SDK. Alipay runs on a worker thread and reports through payHandler on the main looper,
 * while UnionPay reports through onActivityResult; both lead to the payment success or failure
 * screen.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.OrderDetail;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.SignUtil;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;

public class AirticketOrderInfoActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, OnActionSheetSelected {

	LayoutInflater inflater;
	/**
	 * Set from the "orderNo" extra that the order list passes, and sent to the server as OrderId.
	 */
	String orderId;

	/**
	 * Null until the first detail response arrives, and replaced on each resume. The display,
	 * request and result methods all read it.
	 */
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
		divider = findViewById(R.id.line);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);

		// The adapter starts with an empty list; showOrderDetail later swaps in the order's
		// products.
		productAdapter = new ProductAdapter(AirticketOrderInfoActivity.this);
		productList.setAdapter(productAdapter);
	}

	/**
	 * Copies the server's seven pre-order fields into a PayReq unchanged and sends it through the
	 * app-wide WeChat API. sign is the server's signature over the other fields, so none of them
	 * is altered here.
	 */
	private void sendWeChatPayment(FlightInfo orderInfo) {
		PayReq req = new PayReq();

		req.appId = orderInfo.appId;
		req.partnerId = orderInfo.partnerId;
		req.prepayId = orderInfo.prepayId;
		req.nonceStr = orderInfo.nonceStr;
		req.timeStamp = orderInfo.timeStamp;
		req.packageValue = orderInfo.packageValue;
		req.sign = orderInfo.sign;

		Logg.d("",
				"--------------------" + req.sign);

		UILApplication.getInstance().getWxApi().sendReq(req);
	}

	private static void callPhone(String phone, Context context) {
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("" + phone));
		context.startActivity(phoneIntent);
	}

	/**
	 * Reloads the whole order by orderId. The answer goes to OrderDetailCallback, which both
	 * stores and displays it.
	 */
	private void loadOrderDetail() {
		RequestParams params = new RequestParams();
		params.a("OrderId", orderId);

		HttpClient.getInstance().post("flight/GetTicketOrderDetail_v1_7_01.aspx",
				params, new OrderDetailCallback(AirticketOrderInfoActivity.this));
	}

	/**
	 * Requires orderInfo to be set. Every outbound airport code must resolve in AirportUtil,
	 * because each of those lookups is dereferenced directly, unlike the guarded return block.
	 */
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
			// The airline name and icon are set only when an airline code exists. Otherwise both
			// views keep their previous content.
			AirlineIconInfo airlineInfo = AirlineInfoUtil.getAirline(orderInfo.airlineCode);
			orderItemNameView.setText(airlineInfo.name + "  " + orderInfo.flightNo);
			airIcon.setImageResource(airlineInfo.iconRes); // 航空logo
		}
		itemPlanView.setText(orderInfo.departTime);
		itemArriveView.setText(orderInfo.arriveTime);

		// 返
		if (!TextUtils.isEmpty(orderInfo.backFromAirportCode)) {
		backCityView.setText(AirportUtil.getAirport(orderInfo.backFromAirportCode).cityName); // 出发
		backToCityView.setText(AirportUtil.getAirport(orderInfo.backToAirportCode).cityName); // 到达
		backAirportView.setText(AirportUtil.getAirport(orderInfo.backFromAirportCode).airportName + "(" // 出发机场
				+ orderInfo.backFromTerminal + ")");
		backToAirportView.setText(AirportUtil.getAirport(orderInfo.backToAirportCode).airportName + "(" // 到达机场
				+ orderInfo.backToTerminal + ")");
		} // a one-way order has no return airports

		// 航班编号
		if (!TextUtils.isEmpty(orderInfo.backAirlineCode)) {
			AirlineIconInfo airlineInfo = AirlineInfoUtil.getAirline(orderInfo.backAirlineCode);
			backItemNameView.setText(airlineInfo.name + "  " + orderInfo.backFlightNo);
			backAirIcon.setImageResource(airlineInfo.iconRes); // 航空logo
		}
		// The return times are set even for a one-way order. Those views sit in backLayout, which
		// is hidden below in that case.
		backPlanView.setText(orderInfo.backDepartTime);
		backArriveView.setText(orderInfo.backArriveTime);

		orderNumView.setText(orderInfo.orderNo);

		payView.setText(orderInfo.totalSum + "");

		// Status 1 with payStatus 0 shows the pay section. Status 1 with any other payStatus hides
		// it. Any other orderStatus hides it and disables the status text.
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

		// The old list is cleared before the reference is swapped to orderInfo.products. products
		// must be non-null, because its size is logged at once.
		productAdapter.items.clear();
		productAdapter.items = orderInfo.products;
		Logg.d(orderInfo.products.size()
				+ "");
		productAdapter.notifyDataSetChanged();

		// The return section is hidden only when both the return airport code and the return
		// airline code are empty. Either one being present shows it.
		if (TextUtils.isEmpty(orderInfo.backFromAirportCode)
				&& TextUtils.isEmpty(orderInfo.backAirlineCode)) {
			divider.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Passed unchanged as the mode argument when the UnionPay control is started.
	 */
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

	/**
	 * UnionPay path: the server answers with a transaction number, which PurchaseCallback passes
	 * to startUnionPay.
	 */
	final void requestPurchase() {
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("totalSum", orderInfo.totalSum);

		HttpClient.getInstance().post("payment/API_v1_purchase.aspx",
				params, new PurchaseCallback(AirticketOrderInfoActivity.this));
	}

	final void requestWeixinPreOrder() {
		// The order is recorded in PaymentOrderInfo before the request is sent, so it is held
		// whatever the pre-order call returns.
		PaymentOrderInfo.getInstance(this).setOrderInfo(orderInfo.orderNo, orderInfo.orderName, "", orderInfo.totalSum);
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("totalFee", orderInfo.totalSum); // the pre-order reads totalFee, as the other forms send it

		HttpClient.getInstance().post("payment/weixin/v1_1_6_01_GetPreOrder.aspx",
				params, new WeixinPreOrderCallback(
						AirticketOrderInfoActivity.this));
	}

	/**
	 * Alipay path: the server answers with a PayInfo, which AlipayRequestCallback signs and sends
	 * to the Alipay client.
	 */
	final void requestAlipayOrder() {
		RequestParams params = new RequestParams();

		params.a("orderNo", orderInfo.orderNo); // 订单号
		params.a("", orderInfo.orderName);
		params.a("", orderInfo.orderName);
		params.a("totalSum", orderInfo.totalSum);

		HttpClient.getInstance().post("payment/alipay/Alipay.aspx", params,
				new AlipayRequestCallback(AirticketOrderInfoActivity.this));
	}

	/**
	 * Created together with the activity. PayResultHandler binds it to the main looper, so
	 * AlipayRunnable's result is handled on the UI thread even though it is posted from a worker.
	 */
	Handler payHandler = new PayResultHandler(this);

	/**
	 * 签名
	 */
	public String signContent(String content, PayInfo paymentInfo) {
		// Signs with the private key carried in the server's PayInfo. buildPayString must produce
		// exactly the text that is later sent, because the signature covers it.
		String sign = SignUtil.sign(content, paymentInfo.privateKey);
		return sign;
	}

	/**
	 * 调用行动支付SDK
	 */
	public void startUnionPay(Activity activity, String tn, String mode) {
		// tn is the transaction number from the purchase response. The control returns its outcome
		// through onActivityResult as pay_result.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
				mode);
	}

	/**
	 * 调用支付宝签名并调用客户端
	 */
	public void startAlipayPay(PayInfo order) {
		// The order string is built, signed, and the signature URL-encoded. The sign and sign_type
		// pairs are then appended, giving order-string&sign="…"&sign_type="RSA". UTF-8 is a
		// charset every Java platform supports, so the catch is not reached in practice.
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

		// PayTask.pay blocks until the user finishes, so it runs on a new thread rather than on
		// the UI thread.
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
		// Each value is written between double quotes after its key. The trade number comes from
		// orderInfo, and the other variable values come from payInfo. Service, payment type,
		// charset, a 30m timeout and the return address are fixed.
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
			// The oversized minimum width makes the sheet fill the screen width.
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
			// Bottom gravity anchors the sheet to the bottom edge of the screen.
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);

			// A touch outside does not close the sheet; the three payment listeners each dismiss
			// it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(productPaySubmit);
			dialog.show();

		} else if (v.getId() == R.id.phone_cell) {

			ActionSheetView
					.showSheet(AirticketOrderInfoActivity.this,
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

		// Only button 0 of the phone sheet starts a call. Other indices do nothing.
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
		// Unlike the list screen, resultCode is not checked: any returned intent is handled. Its
		// extras must contain pay_result, because the comparisons call a method on it directly.
		// "fail" and "cancel" both open the failure screen, and any other value opens nothing.
		if (data != null) {
			// 获取支付结果
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			if (result.equalsIgnoreCase("success")) {
				// 跳转到支付成功
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderInfo != null) {
					subResult.orderNO = orderInfo.orderNo;
					subResult.proName = orderInfo.orderName;
					subResult.payTotal = orderInfo.totalSum;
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
					subResult.orderNO = orderInfo.orderNo;
					subResult.proName = orderInfo.orderName;
					subResult.payTotal = orderInfo.totalSum;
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
					subResult.orderNO = orderInfo.orderNo;
					subResult.proName = orderInfo.orderName;
					subResult.payTotal = orderInfo.totalSum;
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


	/** 乘机人列表：每行姓名与证件号（下单时所发的 Name、IDCard）。 */
	static class ProductAdapter extends BaseAdapter {

		/**
		 * Holds the JSONObject entries of orderInfo.products, and is replaced by reference on each
		 * load.
		 */
		public List items = new ArrayList();
		private final LayoutInflater inflater;

		ProductAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			// optString yields empty text for a missing key, so a passenger without a name or ID
			// still gets a row.
			JSONObject person = (JSONObject) items.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(person.optString("Name"));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(person.optString("IDCard"));
			return convertView;
		}
	}

	/** 订单详情的回复，"data" 为 OrderDetail：存入 orderInfo 并显示。 */
	static class OrderDetailCallback extends JsonHttpResponseHandler {

		private final AirticketOrderInfoActivity activity;

		OrderDetailCallback(AirticketOrderInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// Both a result of 0 and a "data" object are required. Otherwise the message is shown
			// and any earlier orderInfo stays on screen.
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.orderInfo = new OrderDetail(data);
				activity.showOrderDetail();
			} else {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 银联下单的回复（bean.PaymentBean 读它）：respCode "00" 且有 tn 时调起银联控件，"22" 为重复提交。
	 */
	static class PurchaseCallback extends JsonHttpResponseHandler {

		private final AirticketOrderInfoActivity activity;

		PurchaseCallback(AirticketOrderInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// If the response cannot be parsed into a bean, nothing is shown. The checks run in
			// order, so "00" with a nonempty tn starts payment, "22" reports a duplicate, and
			// anything else shows the server message.
			PaymentBean bean = PaymentBean.getPaymentBean(response.toString());
			if (bean != null && bean.result == 0 && "00".equals(bean.respCode) && !TextUtils.isEmpty(bean.tn)) {
				activity.startUnionPay(activity, bean.tn, activity.payState);
			} else if (bean != null && "22".equals(bean.respCode)) {
				activity.showMessage("重复提交订单,请重新提交订单支付.");
			} else if (bean != null) {
				activity.showMessage(bean.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}

	/** 微信预支付单的回复，"data" 为 FlightInfo 的预支付字段：发出支付请求。 */
	static class WeixinPreOrderCallback extends JsonHttpResponseHandler {

		private final AirticketOrderInfoActivity activity;

		WeixinPreOrderCallback(AirticketOrderInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				// The data is parsed as a FlightInfo only to read its pre-order fields for the
				// WeChat request.
				activity.sendWeChatPayment(new FlightInfo(data));
			} else {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}

	/** 支付宝下单的回复，"data" 为 PayInfo：签名并调起支付宝。 */
	static class AlipayRequestCallback extends JsonHttpResponseHandler {

		private final AirticketOrderInfoActivity activity;

		AlipayRequestCallback(AirticketOrderInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.startAlipayPay(new PayInfo(data));
			} else {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 支付宝的结果（AlipayRunnable 发来的 SDK 回复文本）：resultStatus 9000 为已支付，进入支付成功页，
	 * 其余进入支付失败页，都带上本单的 order_submit。
	 */
	static class PayResultHandler extends Handler {

		private final AirticketOrderInfoActivity activity;

		PayResultHandler(AirticketOrderInfoActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// The payment counts as paid only when the SDK text contains resultStatus={9000}. A
			// null result or any other status, including a cancel, leads to the failure screen.
			boolean paid = result != null && result.contains("resultStatus={9000}");
			OrderSubmit submit = new OrderSubmit();
			// Reads orderInfo without a null check. The Alipay path starts only from a loaded
			// order, so orderInfo is set by the time this runs.
			submit.orderNO = activity.orderInfo.orderNo;
			submit.proName = activity.orderInfo.orderName;
			submit.payTotal = activity.orderInfo.totalSum;
			Intent intent = new Intent(activity, paid ? PaymentSuccessActivity.class : PaymentFailActivity.class);
			intent.putExtra("order_submit", submit);
			activity.startActivity(intent);
		}
	}

	/** 在后台线程里用签好的订单调起支付宝，结果交给 payHandler。 */
	static class AlipayRunnable implements Runnable {

		private final AirticketOrderInfoActivity activity;
		private final String payInfo;

		AlipayRunnable(AirticketOrderInfoActivity activity, String payInfo) {
			this.activity = activity;
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			String result = new PayTask(activity).pay(payInfo, true);
			// handleMessage never checks what, so the 1 has no effect on how the result is
			// handled.
			activity.payHandler.sendMessage(activity.payHandler.obtainMessage(1, result));
		}
	}

	/** 支付方式单的“支付宝”：关闭该单并请求支付宝订单。 */
	static class AliPayClickListener2 implements View.OnClickListener {

		private final AirticketOrderInfoActivity activity;
		private final Dialog dialog;

		AliPayClickListener2(AirticketOrderInfoActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The sheet is dismissed before the request is sent, so it does not stay open during
			// the network call.
			dialog.dismiss();
			activity.requestAlipayOrder();
		}
	}

	/** 支付方式单的“银联”：关闭该单并请求银联流水号。 */
	static class UnionPayClickListener2 implements View.OnClickListener {

		private final AirticketOrderInfoActivity activity;
		private final Dialog dialog;

		UnionPayClickListener2(AirticketOrderInfoActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.requestPurchase();
		}
	}

	/** 支付方式单的“微信”：关闭该单并请求微信预支付单。 */
	static class WxPayClickListener2 implements View.OnClickListener {

		private final AirticketOrderInfoActivity activity;
		private final Dialog dialog;

		WxPayClickListener2(AirticketOrderInfoActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.requestWeixinPreOrder();
		}
	}
}
