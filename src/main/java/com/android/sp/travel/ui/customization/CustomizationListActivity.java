/*
 * Shows the result list of a custom-trip search and opens the detail screen of a tapped product.
 * setup reads the search options from the incoming extras, attaches the adapter and calls
 * requestResults, which posts them together with the screen width. DiyResultCallback fills the
 * adapter's list from the reply or shows a message. onItemClick picks the detail activity from the
 * item's source and forwards the same extras plus the item's product id.
 */
package com.android.sp.travel.ui.customization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.a.DataTask;
import com.android.sp.travel.a.TicketItem2;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.ticket.TicketLyDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.volley.toolbox.NetworkImageView;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

public class CustomizationListActivity extends BaseActivity {

	CustomizationListAdapter adapter;
	ListView listView;
	DataTask dataTask;
	Bundle extras;
		
	String cityId;
	String cityName;
	String longitude;
	String latitude;
	String day;
	String who;
	String what;
	LayoutInflater inflater;
	TextView emptyView;
	String pageName = CustomizationListActivity.class.getSimpleName();

	@Override
	protected void setup() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the callback adds it to the list's parent only when a search
		// comes back empty.
		emptyView = (TextView) inflater.inflate(R.layout.research_no_result,
				null);
		emptyView.setText("没有搜索到您需要的结果！");
		((TextView)findViewById(R.id.header_tv_text_content)).setText("定制结果");
		// Kept in a field because onItemClick reuses this same bundle for the detail screen.
		extras = getIntent().getExtras();
		cityId = extras.getString("cityId");
		cityName = extras.getString("cityName");
		latitude = extras.getString("latitude");
		longitude = extras.getString("longitude");
		day = extras.getString("day");
		who = extras.getString("who");
		what = extras.getString("what");
		listView = (ListView) findViewById(R.id.customization_list);
		adapter = new CustomizationListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestResults();
	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onRelease() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customization_list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backs:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void requestResults() {
		RequestParams params = new RequestParams();
		// Values are sent as the strings received, so coordinates arrive as text such as "0.0"
		// when the search screen had no location.
		params.put("lng",longitude);
		params.put("lat",latitude);
		params.put("cityId",cityId);
		params.put("city",cityName);
		params.put("day", day);
		params.put("who", who);
		params.put("what", what);
		params.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("diy/v2_1_01_01_GetDiyResultList.aspx",
				params, new DiyResultCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Reads from the adapter's current list, which the callback replaces as a whole on each
		// reply.
		TicketItem2 ticket = (TicketItem2) adapter.dataList.get(position);
		Intent intent = new Intent();		
		// Only the source "cfd" opens TicketDetailsActivity; every other source goes to
		// TicketLyDetailActivity.
		if(ticket.source.equals("cfd")){
			intent.setClass(this, TicketDetailsActivity.class);
			// productID is written into the shared extras, so each tap overwrites the previous id,
			// and the detail screen also receives the city, coordinates and search options.
			extras.putString("productID", ticket.productId);
		}else {
			intent.setClass(this, TicketLyDetailActivity.class);
			extras.putString("productID", ticket.productId);
		}
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);		
		MobclickAgent.onResume(this);
	}

	/**
	 * 定制结果的行：图片、名称、价格。
	 */
	static class CustomizationListAdapter extends BaseAdapter {
		private final CustomizationListActivity activity;
		List<TicketItem2> dataList = new ArrayList<TicketItem2>();

		CustomizationListAdapter(CustomizationListActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a convertView is reused, and only its image, name and price are
			// reset for the new item.
			if (convertView == null) {
				convertView = activity.inflater.inflate(R.layout.customization_list_item, parent, false);
			}
			TicketItem2 item = dataList.get(position);
			((NetworkImageView) convertView.findViewById(R.id.customization_item_image)).setImageUrl(
					item.imageUrl, UILApplication.getInstance().getImageLoader());
			((TextView) convertView.findViewById(R.id.customization_item_name)).setText(item.productName);
			((TextView) convertView.findViewById(R.id.customization_item_price)).setText("￥" + item.price);
			return convertView;
		}
	}

	/**
	 * 定制结果的回复（data.list[] 为 TicketItem2）：填入列表；没有结果时显示 emptyView。
	 */
	static class DiyResultCallback extends JsonHttpResponseHandler {
		private final CustomizationListActivity activity;

		DiyResultCallback(CustomizationListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// optInt defaults to -1, so a reply without a result field is treated as an error and
			// its message is shown; only 0 counts as success.
			if (response.optInt("result", -1) != 0) {
				activity.showMessage(response.optString("message"));
				return;
			}
			JSONObject data = response.optJSONObject("data");
			// A missing data object or list leaves items empty instead of failing, which then
			// leads to the empty view.
			JSONArray list = data == null ? null : data.optJSONArray("list");
			List<TicketItem2> items = new ArrayList<TicketItem2>();
			for (int i = 0; list != null && i < list.length(); i++) {
				items.add(new TicketItem2(list.optJSONObject(i)));
			}
			// The whole list is replaced, not appended to, so the adapter shows only the latest
			// reply.
			activity.adapter.dataList = items;
			activity.adapter.notifyDataSetChanged();
			// The parent check adds emptyView only once; adding a view that already has a parent
			// would throw, for example on a second empty reply.
			if (items.isEmpty() && activity.emptyView.getParent() == null) {
				((ViewGroup) activity.listView.getParent()).addView(activity.emptyView);
				activity.listView.setEmptyView(activity.emptyView);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A network failure shows a generic error string and leaves the current list
			// unchanged.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
