/*
 * Shows the signed-in member's orders of one product type in a list. The type code arrives as an
 * intent extra; it picks the header title and is sent with the member ID to the order-list
 * endpoint. The response replaces the shared item list, and then the adapter is told to redraw.
 * The adapter and the item click handler both index that same list, so a tapped row opens the
 * status screen with the matching serialized order.
 */
package com.android.sp.travel.ui.uc;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.UserOrderBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserOrderActivity extends TravelActivity {

	private LayoutInflater inflater;
	private ImageButton mBack;
	private ListView mListView;
	/**
	 * Starts empty, so the adapter reports zero rows until the request returns. onSuccess swaps in
	 * a new list rather than filling this one, which works because the adapter reads this field on
	 * every call.
	 */
	private List<UserOrderBean> mItems = new ArrayList<UserOrderBean>();
	private orderAdapter mAdapter;
	private TextView mTitle;

	/**
	 * Intent extra key whose value is compared with the TYPE_ codes below; the same value is sent
	 * to the server as typeID.
	 */
	public static final String ORDER_TYPE = "order_type";
	private String mOrderType;
	public static String TYPE_VACATION = "21";	//度假
	public static String TYPE_HOTEL = "2";		//酒店
	public static String TYPE_TICKET = "1";		//门票
	public static String TYPE_TRAVEL_GROUP = "25";	//跟团游

	@Override
	protected void initData() {
		inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.user_order_list);
		// Read before the title checks because they compare against it. A code matching none of
		// them leaves the title as the layout sets it.
		mOrderType = getIntent().getStringExtra(ORDER_TYPE);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		if (mOrderType.equals(TYPE_VACATION)) {
			mTitle.setText("度假订单");
		} else if (mOrderType.equals(TYPE_HOTEL)) {
			mTitle.setText("酒店订单");
		} else if (mOrderType.equals(TYPE_TICKET)) {
			mTitle.setText("门票订单");
		} else if (mOrderType.equals(TYPE_TRAVEL_GROUP)) {
			mTitle.setText("跟团游");
		}
		// The adapter is attached before the request starts, so the list shows zero rows until
		// onSuccess replaces mItems and notifies.
		mAdapter = new orderAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		doSearch();
	}

	/**
	 * Posts memberID and typeID. The loading dialog appears in onStart and is removed in onFinish.
	 * A failure only shows the network error toast and leaves the current list unchanged.
	 */
	private void doSearch() {
		RequestParams re = new RequestParams();
		re.put("memberID", UserData.getUserID(this));
		re.put("typeID", mOrderType);
		HttpClient.getInstance().post("API_v1_user_getOrderList.aspx?", re, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Assigning a new list is not enough on its own; without notifyDataSetChanged the
				// ListView keeps the old row count.
				mItems = UserOrderBean.getUserOrder(response.toString());
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在加载资源....");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so analytics sessions are opened and closed with the
		// activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mBack == v) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		// position indexes mItems directly, which holds because getCount and getItem use the same
		// list. UserOrderStatusActivity reads the bean back with getSerializableExtra under this
		// same key.
		intent.putExtra("UserOrderBean", mItems.get(position));
		intent.setClass(this, UserOrderStatusActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_order_layout;
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	/**
	 * Caches one row's text views so a recycled row can be rebound without further findViewById
	 * calls.
	 */
	class viewHolder {
		TextView name;
		TextView status;
		TextView price;
		TextView orderID;
		TextView checkin;

		/**
		 * Status text follows a fixed precedence. A from value of TC wins over any state.
		 * Otherwise orderState 30 splits on whether orderPayState is 80, and 40, 1600 and 1800
		 * each map to one label. For example, from=X, orderState=30 and orderPayState=70 shows the
		 * confirmed-but-unpaid text.
		 */
		public void bindData(UserOrderBean item) {
			name.setText(item.productName);
			if (item.from.equals("TC")) {
				status.setText("已确认");	//from=TC的单订单状态都是已确认
			} else if ("30".equals(item.orderState)) {
				if ("80".equals(item.orderPayState)) {
					status.setText("已付款");
				} else {
					status.setText("已确认，未付款");	//from不为TC时，orderState为30，orderPayState为70时为已确认，未付款
				}
			} else if ("40".equals(item.orderState)) {
				status.setText("待确认");
			} else if ("1600".equals(item.orderState)) {
				status.setText("已失效");
			} else if ("1800".equals(item.orderState)) {
				status.setText("已拒绝");
			} else {
				status.setText("");	// 复用的行不保留上一条订单的状态
			}
			price.setText("￥ " + item.price);
			orderID.setText(item.orderNo);

			checkin.setText(item.checkinDate);
		}
	}

	/**
	 * Row data comes from the outer mItems field, so every method sees whichever list was last
	 * assigned.
	 */
	private class orderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the click handler uses position, not this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder is stored as the tag. Otherwise the holder from an earlier inflation is
			// read back from the tag.
			if (convertView == null) {
				holder = new viewHolder();
				convertView = inflater.inflate(R.layout.user_order_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.user_order_item_name);
				holder.status = (TextView) convertView.findViewById(R.id.user_order_item_status);
				holder.price = (TextView) convertView.findViewById(R.id.user_order_item_price);
				holder.orderID = (TextView) convertView.findViewById(R.id.user_order_item_orderID);
				holder.checkin = (TextView) convertView.findViewById(R.id.user_order_item_checkin);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.bindData(mItems.get(position));
			return convertView;
		}
	}
}
