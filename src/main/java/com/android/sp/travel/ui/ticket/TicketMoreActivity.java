/*
 * Shows a paged list of ticket products for the user's city, loading one page per POST request and
 * appending it as the user scrolls to the bottom. asyncHttpClient sends the current pageIndex, and
 * updateView parses the reply into ticketIndex, appends its items to mProList and advances
 * pageIndex. The adapter then draws rows from mProList. onScroll and onScrollStateChanged post a
 * message to mHandler, which starts the next request after a short delay. The loading flag, count
 * and the footer view are shared by these steps, so a scroll cannot start another load while one
 * is pending, and the footer goes away once every item is loaded.
 */
package com.android.sp.travel.ui.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.LyTicketIndex;
import com.android.sp.travel.bean.ProListItem;
import com.android.sp.travel.bean.TicketSearchItem;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketMoreActivity extends TravelActivity implements
		AbsListView.OnScrollListener {

	private static final String TAG = TicketMoreActivity.class.getSimpleName();
	ListView proList;
	AllAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Adapter position of the last visible row, footer included; it equals count exactly when the
	 * footer is on screen.
	 */
	private int lastItem;

	private List<ProListItem> mProList;

	LyTicketIndex ticketIndex;

	/**
	 * Starts at 1 and is advanced only by updateView after a non-empty page, so a failed or empty
	 * reply leaves the same page to be asked for next time.
	 */
	int pageIndex = 1; // 页数索引

	TicketSearchItem ticketItem;

	/**
	 * Number of items in mProList after the last update; the footer sits right after the items, so
	 * its position equals count.
	 */
	private int count;

	/**
	 * True while a request or a scroll-triggered load is pending; cleared by onFinish or by the
	 * handler's stop branch.
	 */
	private boolean loading;

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {

		return R.layout.ticket_more;
	}

	@Override
	protected void initScreen() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("门票列表");
		proList = (ListView) findViewById(R.id.all_list);
		mProList = new ArrayList<ProListItem>();
		inflater = LayoutInflater.from(this);
		adapter = new AllAdapter();
		// 加载底部更多视图
		moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
		// The footer is added before setAdapter, which older ListView versions require, and it
		// occupies position count.
		proList.addFooterView(moreView);
		proList.setAdapter(adapter);
		proList.setOnItemClickListener(this);
		proList.setOnScrollListener(this);

		// Loads page 1; later pages come only from the scroll path.
		asyncHttpClient();
	}

	private View moreView;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// After 300 ms the next page is fetched only while pageIndex has not passed
				// PageTotal; e.g. with PageTotal 3, pageIndex is 4 after page 3 loads, so the else
				// branch clears loading and hides the footer.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ticketIndex != null && pageIndex <= ticketIndex.PageTotal) { // 回复没有 data 时 ticketIndex 为 null
							asyncHttpClient();
						} else {
							loading = false;
							moreView.setVisibility(View.GONE); // 隐藏最底部布局
						}
					}
				}, 300);
				if (ticketIndex != null && count == ticketIndex.TotalCount)
					proList.removeFooterView(moreView);
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. with 10 items, firstVisibleItem 4 and visibleItemCount 7 give 10, the footer's
		// position.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped with the footer visible and no load pending.
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && !loading) {
			loading = true;
			moreView.setVisibility(View.VISIBLE); // 显示最底部布局
			mHandler.sendEmptyMessage(0); // 发送更新消息
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// the footer view has no product behind it
		if (position >= mProList.size()) {
			return;
		}
		ProListItem bean = mProList.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("productID", bean.productID + "");
		bundle.putString("ly_img", bean.imageUrl);
		intent.putExtras(bundle);
		// The tag picks the detail screen: "ly" items open TicketLyDetailActivity and "cfd" items
		// open TicketDetailsActivity.
		if (bean.tag.equals("ly")) {
			intent.setClass(self, TicketLyDetailActivity.class);
		} else if (bean.tag.equals("cfd")) {
			intent.setClass(self, TicketDetailsActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void asyncHttpClient() {
		// Set here too, so the page-1 load from initScreen also blocks scroll-triggered loads
		// until onFinish.
		loading = true;
		RequestParams params = new RequestParams();
		params.put("city", Util.getCityName(this));
		params.put("cityId", Util.getCityId(this));
		params.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		params.put("PageIndex", pageIndex + "");

		HttpClient.getInstance().post("tongcheng/ScenicSpot/API_ticket_more.aspx?",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						updateView(response.toString());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// pageIndex is left unchanged here, so the next attempt asks for the same
						// page.
						moreView.setVisibility(View.GONE);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, which re-enables scroll-triggered
						// loads.
						loading = false;

						dismissLoadingDialog();
					}

				});

	}

	private void updateView(String json) {
		this.ticketIndex = LyTicketIndex.getLyTicketIndex(json);
		// ticketIndex is replaced first, so a null parse makes the handler stop paging. A null or
		// empty reply leaves the list, count and pageIndex unchanged.
		if (mProList == null || ticketIndex == null || ticketIndex.proList.size() <= 0)
			return;
		pageIndex++;
		List<ProListItem> tmpList = ticketIndex.proList;
		count = adapter.getCount();
		for (int i = 0; i < tmpList.size(); i++) {
			mProList.add(tmpList.get(i));
		}

		count = mProList.size();
		adapter.notifyDataSetChanged();
		// E.g. with TotalCount 25 and pages of 10, the third page brings count to 25 and the
		// footer is removed.
		if (count == ticketIndex.TotalCount)
			proList.removeFooterView(moreView);
	}

	class AllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only products, so the footer stays outside the adapter's positions.
			return mProList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			allListHolder holder;
			// Rows are inflated once and then recycled. The holder stored as the tag keeps the
			// child views, so findViewById runs only for new rows.
			if (convertView == null) {
				holder = new allListHolder();
				convertView = inflater.inflate(R.layout.ticket_index_itme, null);
				holder.mPhoto = (NetworkImageView) convertView
						.findViewById(R.id.vacation_product_itme_image);
				holder.mName = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_name);
				holder.mMenPrice = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_menberPrice);
				holder.mMakertPrice = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_marketPrice);
				holder.mBuyTotal = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_buytotal);
				holder.mDscripton = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_discrption);

				convertView.setTag(holder);
			} else {
				holder = (allListHolder) convertView.getTag();
			}

			holder.bindData(mProList.get(position));
			return convertView;
		}
	}

	class allListHolder {
		NetworkImageView mPhoto;
		TextView mName;
		TextView mMenPrice;
		TextView mMakertPrice;
		TextView mBuyTotal;
		TextView mDscripton;

		public void bindData(ProListItem _itme) {
			this.mName.setText(_itme.productName.trim());
			this.mMenPrice.setText(_itme.memberPrice);
			this.mMakertPrice.setText(_itme.marketPrice);
			// OR-ing the flag keeps the paint's other flags, and repeating it on a recycled row
			// changes nothing.
			this.mMakertPrice.getPaint().setFlags(this.mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			String color = getResources().getString(R.string.price_color);
			StringBuffer builder = new StringBuffer();
			// Only the buy count is wrapped in a font tag with the price_color resource, and
			// Html.fromHtml renders it in that colour.
			builder.append("<font color=" + color + ">" + _itme.buyCount
					+ "</font>");
			builder.append(" 人已出游");
			this.mBuyTotal.setText(Html.fromHtml(builder.toString()));
			this.mPhoto.setImageUrl(_itme.imageUrl, UILApplication
					.getInstance().getImageLoader());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed Runnable so no request starts after the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
		this.mProList = null;
		finish();
	}

}
