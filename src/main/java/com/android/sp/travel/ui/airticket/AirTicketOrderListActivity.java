/*
 * Lists the signed-in user's air-ticket orders, filtered by an order state chosen with three radio
 * buttons, and opens one order's detail when it is tapped. Every onResume, and every button that
 * becomes checked, calls loadOrders. loadOrders posts the member ID and the state to the
 * order-list endpoint, and OrderListCallback fills OrderListAdapter from the response. stateFilter
 * is the shared state: the listeners write it before loading, and onResume reloads with whatever
 * was last chosen. onActivityResult turns a returned pay_result into the payment success or
 * failure screen, and carries orderData's number, name and total when orderData is set.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.OrderItem;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.OrderSummary;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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

	/**
	 * Starts at 1, the same value the first button selects, so the first onResume loads that list
	 * before any button is touched.
	 */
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

		// The adapter is attached before any load, so the callback only needs to swap its list and
		// notify.
		orderAdapter = new OrderListAdapter(AirTicketOrderListActivity.this);
		orderList.setAdapter(orderAdapter);
		orderList.setOnItemClickListener(this);

		pushSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_push_text);
		salesSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_sales_text);
		priceSortButton = (RadioButton) findViewById(R.id.hotel_sort_by_price_text);

		// Each listener holds the activity and acts only when its button becomes checked. The
		// unchecked callback that a button receives is ignored, so one selection causes one load.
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

		// Only RESULT_OK with an intent is handled, so a cancelled activity result does nothing
		// here.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 获取支付结果
			Bundle bundle = data.getExtras();
			// The returned extras must contain pay_result, because each comparison below calls a
			// method on it directly.
			String result = bundle.getString("pay_result");

			// The match ignores case, so "SUCCESS" also opens the success screen. "fail" and
			// "cancel" both open PaymentFailActivity with the same extras, and any other value
			// opens nothing.
			if (result.equalsIgnoreCase("success")) {
				// 跳转到支付成功
				Bundle extBundle = new Bundle();
				OrderSubmit subResult = new OrderSubmit();
				if (orderData != null) {
					subResult.orderNO = orderData.orderNo;
					subResult.proName = orderData.orderName;
					subResult.payTotal = orderData.totalSum;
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
					subResult.orderNO = orderData.orderNo;
					subResult.proName = orderData.orderName;
					subResult.payTotal = orderData.totalSum;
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
					subResult.orderNO = orderData.orderNo;
					subResult.proName = orderData.orderName;
					subResult.payTotal = orderData.totalSum;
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
		// Only the order number is passed, under "orderNo". The detail screen reads that extra and
		// loads the rest itself.
		intent.putExtra("orderNo", ((OrderItem) orderAdapter.items.get(position)).orderNo);
		startActivity(intent);
	}

	/**
	 * The state is sent as its decimal text, so stateFilter 2 is posted as "2". isRefresh is
	 * passed through to the callback, where it decides between replacing the list and appending to
	 * it.
	 */
	private void loadOrders(int stateFilter, boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.a("memberID", UserData.getUserID(this));
		String stateText = String.valueOf(stateFilter);
		params.a("state", stateText);
		HttpClient.getInstance().post("flight/GetTicketOrderList_v1_7_01.aspx", params,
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

		// The list reloads on every resume with refresh set, so coming back from the detail or
		// payment screens replaces the rows with current statuses.
		loadOrders(stateFilter, true);
	}

	/** 订单列表：每行订单名称，以及订单号与金额。 */
	static class OrderListAdapter extends BaseAdapter {

		/**
		 * Holds OrderItem objects. OrderListCallback may replace this reference with a new list.
		 */
		public List items = new ArrayList();
		private final LayoutInflater inflater;

		OrderListAdapter(Context context) {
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
				// Uses the platform two-line row: the name goes on top, and below it the number
				// and total, so order "A100" with total 980 reads "A100  ¥980".
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			OrderItem item = (OrderItem) items.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.orderName);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.orderNo + "  ¥" + item.totalSum);
			return convertView;
		}
	}

	/** 第一个状态按钮：选中时按订单状态 1 重新加载。 */
	static class PushSortListener implements CompoundButton.OnCheckedChangeListener {

		private final AirTicketOrderListActivity activity;

		PushSortListener(AirTicketOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// stateFilter is written before loading so that a later onResume repeats this
				// filter rather than the previous one.
				activity.stateFilter = 1;
				activity.loadOrders(activity.stateFilter, true);
			}
		}
	}

	/** 第二个状态按钮：选中时按订单状态 2 重新加载。 */
	static class SalesSortListener implements CompoundButton.OnCheckedChangeListener {

		private final AirTicketOrderListActivity activity;

		SalesSortListener(AirTicketOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				activity.stateFilter = 2;
				activity.loadOrders(activity.stateFilter, true);
			}
		}
	}

	/** 第三个状态按钮：选中时按订单状态 3 重新加载。 */
	static class PriceSortListener implements CompoundButton.OnCheckedChangeListener {

		private final AirTicketOrderListActivity activity;

		PriceSortListener(AirTicketOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				activity.stateFilter = 3;
				activity.loadOrders(activity.stateFilter, true);
			}
		}
	}

	/**
	 * 订单列表的回复 {"result": 0, "data": {"orders": [OrderItem...]}}：刷新时替换列表，否则接在后面。
	 */
	static class OrderListCallback extends JsonHttpResponseHandler {

		private final AirTicketOrderListActivity activity;
		private final boolean isRefresh;

		OrderListCallback(AirTicketOrderListActivity activity, boolean isRefresh) {
			this.activity = activity;
			this.isRefresh = isRefresh;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			JSONArray orders = data == null ? null : data.optJSONArray("orders");
			// A refresh builds a new list, while an append adds to the adapter's current list in
			// place. With 3 rows shown and 2 orders received, a refresh shows 2 rows and an append
			// shows 5.
			List items = isRefresh ? new ArrayList() : activity.orderAdapter.items;
			// If "data" or "orders" is missing, the loop adds nothing, so a refresh then empties
			// the list.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				items.add(new OrderItem(orders.optJSONObject(i)));
			}
			activity.orderAdapter.items = items;
			activity.orderAdapter.notifyDataSetChanged();
			// The list is applied before the result is checked. A nonzero or missing result (read
			// as -1) still shows whatever orders arrived, and then also shows the server's
			// message.
			if (response.optInt("result", -1) != 0) {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A network failure leaves the current rows untouched and only shows the error text.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
