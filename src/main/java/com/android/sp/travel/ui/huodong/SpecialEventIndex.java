/*
 * Lists events for the stored city and location in a pull-to-refresh list and opens
 * SpecialEventDetailActivity for the tapped row. requestList posts the query, and
 * SpecialEventListListener replaces the adapter's items on code 0, then ends the refresh indicator
 * in onFinish. The list reloads on every onResume and on each pull. A tap passes the row's
 * actionId as the "actionid" extra.
 */
package com.android.sp.travel.ui.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.model.EventItem;
import com.android.sp.travel.model.EventList;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心
 */
public class SpecialEventIndex extends BaseActivity {

	LayoutInflater inflater;
	PullToRefreshListView pullListView;
	ListView listView;
	// 数据适配器
	SpecialEventAdapter adapter;
	// 数据源
	EventList eventData;
	// 图片加载
	ImageLoader imageLoader;

	public SpecialEventIndex() {
		imageLoader = UILApplication.getInstance().getImageLoader();
	}

	@Override
	protected void initView() {

		TextView headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		headerTitle.setText("活动中心");
		// Kept in a field because SpecialEventAdapter.getView inflates rows through it.
		inflater = LayoutInflater.from(this);
		ImageButton backs = (ImageButton) findViewById(R.id.backs);
		backs.setOnClickListener(this);
		// 设置透明
		backs.setImageResource(R.drawable.transparent);
		backs.setBackgroundResource(R.drawable.bt_bg);

		// 列表
		pullListView = (PullToRefreshListView) findViewById(R.id.pro_list);
		// The adapter and item listener go on the inner ListView, while refresh events come from
		// the wrapping PullToRefreshListView.
		listView = pullListView.getRefreshableView();

		adapter = new SpecialEventAdapter(this);
		listView.setAdapter(adapter);
		// 点击事件
		listView.setOnItemClickListener(this);

		pullListView
				.setOnRefreshListener(new SpecialEventRefreshListener(this));

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.special_event_index;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		intent.setClass(this, SpecialEventDetailActivity.class);
		// Positions handed to this method run one ahead of the adapter's list, so position 1 reads
		// items.get(0).
		intent.putExtra("actionid", ((EventItem) adapter.items.get(position - 1)).actionId);
		startActivity(intent);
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
		MobclickAgent.onEvent(this, "home_tab_special");
		// Because the request is made here and not in initView, the list reloads each time the
		// screen comes back to the front, as well as on first show.
		requestList(); 
	}

	final void requestList() {

		RequestParams params = new RequestParams();
		// An empty stored city id is sent as "0", while an empty city name is left out of the
		// request.
		if (!TextUtils.isEmpty(DateUtil.getCityId(this))) {
			params.a("cityid", DateUtil.getCityId(this));
		} else {
			params.a("cityid", "0");
		}
		if (!TextUtils.isEmpty(DateUtil.getCityName(this))) {
			params.a("cityname", DateUtil.getCityName(this));
		}
		params.a("longitude", DateUtil.getLongitude(this));
		params.a("latitude", DateUtil.getLatitude(this));
		params.a("pixels", DeviceUtils.getScreenWidth(this) + "");
		HttpClient.getInstance().post("activity/v1_1_8_01_ActivityList.aspx", params,
				new SpecialEventListListener(this));
	}

	/**
	 * 活动列表的行：图片、名称、时间、地址。
	 */
	static class SpecialEventAdapter extends BaseAdapter {
		private final SpecialEventIndex activity;
		/**
		 * The listener replaces this list on each successful reply instead of appending to it, so
		 * a refresh shows only the latest list.
		 */
		List<EventItem> items = new ArrayList<EventItem>();

		SpecialEventAdapter(SpecialEventIndex activity) {
			this.activity = activity;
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
			// A row handed back by the ListView is reused, and all four of its views are rewritten
			// below, so no values from its previous item remain.
			if (convertView == null) {
				convertView = activity.inflater.inflate(R.layout.special_event_item, parent, false);
			}
			EventItem item = items.get(position);
			((NetworkImageView) convertView.findViewById(R.id.event_image)).setImageUrl(item.imageUrl,
					activity.imageLoader);
			((TextView) convertView.findViewById(R.id.event_name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.event_time)).setText(item.startTime + "---"
					+ item.endTime);
			((TextView) convertView.findViewById(R.id.event_address)).setText(item.address);
			return convertView;
		}
	}

	/**
	 * 活动列表的回复（EventList）：填入列表，结束下拉刷新。
	 */
	static class SpecialEventListListener extends JsonHttpResponseHandler {
		private final SpecialEventIndex activity;

		SpecialEventListListener(SpecialEventIndex activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			activity.eventData = EventList.parse(response);
			if (activity.eventData.code == 0) {
				// The adapter now shares the parsed list object; no copy is made here.
				activity.adapter.items = activity.eventData.items;
				activity.adapter.notifyDataSetChanged();
			} else {
				// Here the error text comes from the parsed EventList.
				activity.showMessage(activity.eventData.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showMessage(activity.getString(R.string.net_error));
		}

		@Override
		public void onFinish() {
			// This is the only call in the class that ends the pull-to-refresh indicator.
			activity.pullListView.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新时重新请求列表。
	 */
	static class SpecialEventRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final SpecialEventIndex activity;

		SpecialEventRefreshListener(SpecialEventIndex activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull issues the same request as onResume, and its reply ends the indicator through
			// onFinish.
			activity.requestList();
		}
	}
}
