package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.sp.travel.api.ApiClient;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.OrderItem;
import com.android.sp.travel.model.OrderSubmit;
import com.android.sp.travel.model.OrderSummary;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.SessionUtils;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户订单列表
 */
public class AirTicketOrderListActivity extends BaseActivity {

	/** 排序 */
	RadioButton pushSortButton;
	RadioButton salesSortButton;
	RadioButton priceSortButton;

	/** 订单项列表 */
	private ListView orderList;
	/** 订单列表适配器 */
	OrderListAdapter orderAdapter;

	LayoutInflater inflater;

	PayInfo payInfo;

	int stateFilter = 1; // 订单状态
	String stateCode = "00";

	OrderSummary orderSummary;
	BookingInfo ticketInfo;
	OrderItem orderData;
	FlightInfo orderDetail;

	@Override
	protected void initData() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		orderList = (ListView) findViewById(R.id.user_order_list);

		TextView tv = (TextView) findViewById(R.id.header_tv_text_content);
		tv.setText("");

		orderAdapter = new OrderListAdapter(AirTicketOrderListActivity.this);
		orderList.setAdapter(orderAdapter);
		orderList.setOnItemClickListener(this);

		pushSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_push_text);
		salesSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_sales_text);
		priceSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_price_text);

		pushSortButton.setOnCheckedChangeListener(new PushSortListener(this));
		salesSortButton.setOnCheckedChangeListener(new SalesSortListener(this));
		priceSortButton.setOnCheckedChangeListener(new PriceSortListener(this));

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected int getLayoutId() {

		return R.layout.user_order_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			// 获取支付结果
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			if (result.equalsIgnoreCase("success")) {
				// 跳转到支付成功
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderData != null) {
					subResult.orderNo = orderData.orderNo;
					subResult.orderName = orderData.orderName;
					subResult.totalSum = orderData.totalSum;
				}
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(AirTicketOrderListActivity.this,
						PaymentSuccessActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);
			} else if (result.equalsIgnoreCase("fail")) {
				// 跳转到支付失败
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderData != null) {
					subResult.orderNo = orderData.orderNo;
					subResult.orderName = orderData.orderName;
					subResult.totalSum = orderData.totalSum;
				}
				extBundle.putBoolean("", false);
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(AirTicketOrderListActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);

			} else if (result.equalsIgnoreCase("cancel")) {
				// 跳转支付取消
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderData != null) {
					subResult.orderNo = orderData.orderNo;
					subResult.orderName = orderData.orderName;
					subResult.totalSum = orderData.totalSum;
				}

				extBundle.putBoolean("", false);
				extBundle.putSerializable("order_submit", subResult);
				Intent intent = new Intent(AirTicketOrderListActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(extBundle);
				startActivity(intent);

			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.backs:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		Intent intent = new Intent(this, AirticketOrderInfoActivity.class);
		intent.putExtra("orderNo", ((OrderItem) orderAdapter.items.get(position)).orderNo);
		startActivity(intent);
	}

	private void loadOrders(int stateFilter, boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.a("memberID", SessionUtils.getMemberId(this));
		String stateText = String.valueOf(stateFilter);
		params.a("state", stateText);
		ApiClient.getInstance().post("flight/GetTicketOrderList_v1_7_01.aspx", params,
				 new OrderListCallback(
						AirTicketOrderListActivity.this, isRefresh));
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

		loadOrders(stateFilter, true);
	}
}
