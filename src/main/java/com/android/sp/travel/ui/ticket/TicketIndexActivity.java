/*
 * Shows a ticket landing screen for the current city: a banner image, a grid of keyword images, a
 * grid of topic images and a product list, all filled from one POST to a ticket endpoint. initData
 * reads the city preferences and an inflater, then initView binds the views and sends the request.
 * onResume sends it again when the stored city name, with "市" stripped, differs from the address
 * label. Each success parses the reply into ticketIndex, which the click handlers read later, and
 * gives each non-empty section a new adapter. onItemClick routes taps by the holder type found in
 * the tapped view's tag, and choosing a city goes through CitySettingActivity and
 * onActivityResult, which rewrites the city preferences.
 */
package com.android.sp.travel.ui.ticket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.KeyWordItem;
import com.android.sp.travel.bean.LyTicketIndex;
import com.android.sp.travel.bean.ProListItem;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.MyGridView;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketIndexActivity extends TravelActivity {

	/**
	 * Last parsed reply, null until a request succeeds and replaced on each success; every reader
	 * checks it for null first.
	 */
	LyTicketIndex ticketIndex;
	NetworkImageView recImageView;
	MyListView allListView;
	/**
	 * Created only when a reply has products, so it stays null before that; onItemClick reads its
	 * items by position.
	 */
	AllAdapter allAdapter;
	MyListView proListView;
	MyGridView keyGridView, topicGridView;
	KeyWordAdapter keyWordAdapter;
	TopicAdapter topicAdapter;
	LayoutInflater inflater;
	TextView address;
	SharedPreferences sharedPreferences;
	/**
	 * "More" footer, inflated once in initView; asyncHttpClient removes it and adds it back after
	 * each reply.
	 */
	View lyt;

	@Override
	protected void initData() {

		// The inflater must be set before initView, which uses it for the footer;
		// sharedPreferences is written later in onActivityResult.
		sharedPreferences = Util.getCityPreferences(this);
		inflater = LayoutInflater.from(this);
		initView();

	}

	private void initView() {
		address = (TextView) findViewById(R.id.address);
		recImageView = (NetworkImageView) findViewById(R.id.ticket_rec_img);
		allListView = (MyListView) findViewById(R.id.all_list);
		// The activity handles taps for all three lists; onItemClick tells them apart by the
		// holder stored in the tapped view's tag.
		allListView.setOnItemClickListener(this);
		// Inflated without a parent and not attached here; it is only shown once a reply sets
		// IsClick to 1.
		lyt = inflater.inflate(R.layout.list_more_check, null);
		TextView checkText = (TextView) lyt.findViewById(R.id.check_text);
		checkText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same IsClick flag that decides whether the footer is added; the null check
				// covers a tap before any reply.
				if (ticketIndex != null && ticketIndex.IsClick == 1) {
					Intent intent = new Intent(TicketIndexActivity.this, TicketMoreActivity.class);
					startActivity(intent);
				}
			}
		});

		keyGridView = (MyGridView) findViewById(R.id.key_grid);
		keyGridView.setOnItemClickListener(this);
		topicGridView = (MyGridView) findViewById(R.id.topic_grid);
		topicGridView.setOnItemClickListener(this);
		// The label drops "市" from the city name, and onResume compares the stored name against
		// this trimmed label.
		String cityName = Util.getCityName(getApplicationContext());
		if (!TextUtils.isEmpty(cityName)) {
			if (cityName.contains("市")) {
				address.setText(cityName.replace("市", ""));
			} else {
				address.setText(cityName);
			}
		}
		asyncHttpClient();

	}

	/**
	 * Reloads only when the city changed, for example after onActivityResult saved a new one; if
	 * the label already matches, no request is sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String cityName = Util.getCityName(getApplicationContext());
		if (cityName.contains("市")) {
			cityName = cityName.replace("市", "");
		}
		if (!cityName.equals(address.getText().toString().trim())) {
			asyncHttpClient();
		}
		// The label is set after the comparison; setting it first would make the names always
		// match and skip the reload.
		address.setText(cityName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initOnClicker() {

	}

	/**
	 * Posts the city name, city id and screen width in pixels as form fields; onStart shows the
	 * loading dialog and onFinish dismisses it.
	 */
	private void asyncHttpClient() {
		RequestParams params = new RequestParams();
		params.put("city", Util.getCityName(this));
		params.put("cityId", Util.getCityId(this));
		params.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("API_v1_ticket.aspx", params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						// Replaces the shared field even when the new reply parses to null, which
						// leaves later clicks with nothing to act on.
						ticketIndex = LyTicketIndex.getLyTicketIndex(response.toString());
						// Drop the footer first so it is not added twice
						allListView.removeFooterView(lyt);
						// The banner is set only for a non-empty URL; otherwise whatever image it
						// already shows stays.
						if (ticketIndex != null && ticketIndex.recItem != null && !TextUtils.isEmpty(ticketIndex.recItem.imageUrl)) {
							recImageView.setImageUrl(ticketIndex.recItem.imageUrl, UILApplication.getInstance().getImageLoader());
						}
						// The footer is added before setAdapter below; on older Android versions a
						// list footer can only be added before its adapter is set.
						if (ticketIndex != null && ticketIndex.IsClick == 1) {
							allListView.addFooterView(lyt);
						}
						// Each section gets a new adapter whose items field is then pointed at the
						// parsed list itself, so the adapter and ticketIndex share one list. An
						// empty section leaves the adapter from the previous reply in place.
						if (ticketIndex != null && ticketIndex.keyList.size() > 0) {
							keyWordAdapter = new KeyWordAdapter();
							keyGridView.setAdapter(keyWordAdapter);
							keyWordAdapter.items.clear();
							keyWordAdapter.items = ticketIndex.keyList;
							keyWordAdapter.notifyDataSetChanged();

						}

						if (ticketIndex != null && ticketIndex.topicList.size() > 0) {
							topicAdapter = new TopicAdapter();
							topicGridView.setAdapter(topicAdapter);
							topicAdapter.items.clear();
							topicAdapter.items = ticketIndex.topicList;
							topicAdapter.notifyDataSetChanged();
						}
						if (ticketIndex != null && ticketIndex.proList.size() > 0) {

							allAdapter = new AllAdapter();
							allListView.setAdapter(allAdapter);
							allAdapter.items.clear();
							allAdapter.items = ticketIndex.proList;
							allAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

				});

	}

	@Override
	protected int initPageLayoutID() {

		return R.layout.ticket_index;
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode and data are checked, since the city screen is the only one started for
		// a result here (request code 0).
		if (resultCode == RESULT_OK && data != null) {
			CityBean cityBean = (CityBean) data.getSerializableExtra("get_city");
			if (cityBean != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// clear() removes every other key in this preferences file, leaving just the two
				// city keys; onResume then sees the new name and reloads.
				editor.clear();
				editor.putString("public_city", cityBean.cityName);
				editor.putString("public_city_id", cityBean.cityID);
				editor.commit();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Rows carry their holder as the tag, set in getView. The footer has no tag, so tapping it
		// matches no branch. Position indexes the adapter's items directly because no header is
		// added here.
		Object tag = view.getTag();
		if (tag instanceof allListHolder) {
			ProListItem bean = allAdapter.items.get(position);
			// Type 1 is split by tag, where "ly" and "cfd" open different detail screens; 2, 21
			// and 25 open hotel, vacation and travel-group details. Any other type does nothing,
			// and the same number is passed to setIntent to pick the extra key.
			int type = bean.type;
			switch (type) {
				case 1 :
					if (bean.tag.equals("ly")) {
						setIntent(bean.productID, TicketLyDetailActivity.class, 1, bean.imageUrl);
					} else if (bean.tag.equals("cfd")) {
						setIntent(bean.productID, TicketDetailsActivity.class, 1, null);
					}

					break;
				case 2 :
					setIntent(bean.productID, HotelDetailActivity.class, 2, null);
					break;

				case 21 :
					setIntent(bean.productID, VacationProductDetailActivity.class, 21, null);
					break;

				case 25 :
					setIntent(bean.productID, TravelGroupDetailActivity.class, 25, null);
					break;

				default :
					break;
			}
		} else if (tag instanceof KeyWordHolder) {
			// The tapped keyword's title is passed as "ticket_key" so the search screen starts
			// from that term.
			Intent intent = new Intent(this, TicketLySearchActivity.class);
			intent.putExtra("ticket_key", keyWordAdapter.items.get(position).title);
			startActivity(intent);
		} else if (tag instanceof TopicHolder) {
			Intent intent = new Intent(this, TicketLySearchActivity.class);
			intent.putExtra("ticket_key", topicAdapter.items.get(position).title);
			startActivity(intent);
		}
	}

	/**
	 * The extra key depends on id. For example, id 2 with productId 305 puts "hotel_productID" =
	 * "305". Only id 1 also puts "ly_img", which is null on the "cfd" path. Any other id sends an
	 * empty bundle.
	 */
	private void setIntent(int productId, Class<?> mClass, int id, String img) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String product_Id = String.valueOf(productId);
		switch (id) {
			case 1 :
				bundle.putString("productID", product_Id);
				bundle.putString("ly_img", img);
				break;
			case 2 :
				bundle.putString("hotel_productID", product_Id);
				break;
			case 21 :
				bundle.putString(VacationInfoBean.VACATION_PRODUCTID, product_Id);
				break;

			case 25 :
				bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID, product_Id);
				break;

			default :
				break;
		}

		intent.putExtras(bundle);
		intent.setClass(self, mClass);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		if (v.getId() == R.id.back) {
			onBackPressed();
		} else if (v.getId() == R.id.address || v.getId() == R.id.address_ly) {

			// Request code 0; the reply comes back through onActivityResult.
			startActivityForResult(new Intent(this, CitySettingActivity.class), 0);

		} else if (v.getId() == R.id.search_search_edit) { // 点击搜索按钮
			startActivity(new Intent(this, TicketLySearchActivity.class));

		} else if (v.getId() == R.id.ticket_rec_img) { // 点击头部图
			// The banner opens a detail screen only after a reply with a non-empty recommended
			// productID, which is passed as the "productID" string.
			if (ticketIndex != null && ticketIndex.recItem != null && !TextUtils.isEmpty(ticketIndex.recItem.productID)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("productID", ticketIndex.recItem.productID);
				intent.putExtras(bundle);
				intent.setClass(self, TicketDetailsActivity.class);
				startActivity(intent);
			}

		}

	}

	/**
	 * Product list adapter. A recycled row keeps its holder in the tag, and onItemClick checks for
	 * that holder type.
	 */
	class AllAdapter extends BaseAdapter {
		public List<ProListItem> items = new ArrayList<ProListItem>();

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
			allListHolder holder;
			if (convertView == null) {
				holder = new allListHolder();
				convertView = inflater.inflate(R.layout.ticket_index_itme, null);
				holder.mPhoto = (NetworkImageView) convertView.findViewById(R.id.vacation_product_itme_image);
				holder.mName = (TextView) convertView.findViewById(R.id.vacation_product_itme_name);
				holder.mMenPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_menberPrice);
				holder.mMakertPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_marketPrice);
				holder.mBuyTotal = (TextView) convertView.findViewById(R.id.vacation_product_itme_buytotal);
				holder.mDscripton = (TextView) convertView.findViewById(R.id.vacation_product_itme_discrption);
				convertView.setTag(holder);
			} else {
				holder = (allListHolder) convertView.getTag();
			}
			ProListItem bean = items.get(position);
			holder.bindData(bean);
			return convertView;
		}

	}

	/**
	 * Builds the same row layout as AllAdapter, but tags rows with proListHolder, so onItemClick
	 * does not handle taps on its rows.
	 */
	class ProAdapter extends BaseAdapter {
		public List<ProListItem> items = new ArrayList<ProListItem>();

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
			proListHolder holder;
			if (convertView == null) {
				holder = new proListHolder();
				convertView = inflater.inflate(R.layout.ticket_index_itme, null);
				holder.mPhoto = (NetworkImageView) convertView.findViewById(R.id.vacation_product_itme_image);
				holder.mName = (TextView) convertView.findViewById(R.id.vacation_product_itme_name);
				holder.mMenPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_menberPrice);
				holder.mMakertPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_marketPrice);
				holder.mBuyTotal = (TextView) convertView.findViewById(R.id.vacation_product_itme_buytotal);
				holder.mDscripton = (TextView) convertView.findViewById(R.id.vacation_product_itme_discrption);
				convertView.setTag(holder);
			} else {
				holder = (proListHolder) convertView.getTag();
			}
			ProListItem bean = items.get(position);
			holder.bindData(bean);
			return convertView;
		}

	}

	/**
	 * Binds one product row. The market price is struck through, and the buy count is shown in the
	 * price color ahead of a fixed caption.
	 */
	class proListHolder {
		NetworkImageView mPhoto;
		TextView mName, mMenPrice, mMakertPrice, mBuyTotal, mDscripton;

		public void bindData(ProListItem bean) {
			mName.setText(bean.productName.trim());
			mMenPrice.setText(bean.memberPrice);
			mMakertPrice.setText(bean.marketPrice);
			// The strike flag is OR-ed into the existing paint flags, so other flags are kept and
			// setting it again on a recycled row changes nothing.
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// With price_color set to a color string such as #ff6600 and buyCount 12, the markup
			// is "<font color=#ff6600>12</font> 人已出游", which Html.fromHtml turns into colored
			// text.
			String color = getResources().getString(R.string.price_color);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<font color=" + color + ">" + bean.buyCount + "</font>");
			buffer.append(" 人已出游");
			mBuyTotal.setText(Html.fromHtml(buffer.toString()));
			// Skips loading when the product has no image URL, and clears a recycled row's photo.
			if (!TextUtils.isEmpty(bean.imageUrl))
				mPhoto.setImageUrl(bean.imageUrl, UILApplication.getInstance().getImageLoader());
			else
				mPhoto.setImageUrl(null, UILApplication.getInstance().getImageLoader());
		}

	}

	/**
	 * Same binding as proListHolder, except the image URL is handed to the NetworkImageView
	 * without an empty check.
	 */
	class allListHolder {
		NetworkImageView mPhoto;
		TextView mName, mMenPrice, mMakertPrice, mBuyTotal, mDscripton;

		public void bindData(ProListItem bean) {
			mName.setText(bean.productName.trim());
			mMenPrice.setText(bean.memberPrice);
			mMakertPrice.setText(bean.marketPrice);
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String color = getResources().getString(R.string.price_color);
			StringBuffer buffer = new StringBuffer();
			buffer.append("<font color=" + color + ">" + bean.buyCount + "</font>");
			buffer.append(" 人已出游");
			mBuyTotal.setText(Html.fromHtml(buffer.toString()));
			mPhoto.setImageUrl(bean.imageUrl, UILApplication.getInstance().getImageLoader());
		}

	}

	/**
	 * Keyword grid cells show only an image; onItemClick reads the title from items by position.
	 */
	class KeyWordAdapter extends BaseAdapter {
		public List<KeyWordItem> items = new ArrayList<KeyWordItem>();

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
			KeyWordHolder holder;
			if (convertView == null) {
				holder = new KeyWordHolder();
				convertView = inflater.inflate(R.layout.keyword_img, null);
				holder.mPhoto = (ImageView) convertView.findViewById(R.id.keyword_img);
				convertView.setTag(holder);
			} else {
				holder = (KeyWordHolder) convertView.getTag();
			}
			KeyWordItem bean = items.get(position);
			holder.bindData(bean);
			return convertView;
		}

	}

	/**
	 * Same cell layout as KeyWordAdapter, but with a TopicHolder tag, so onItemClick reads the
	 * title from topicAdapter.
	 */
	class TopicAdapter extends BaseAdapter {
		public List<KeyWordItem> items = new ArrayList<KeyWordItem>();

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
			TopicHolder holder;
			if (convertView == null) {
				holder = new TopicHolder();
				convertView = inflater.inflate(R.layout.keyword_img, null);
				holder.mPhoto = (ImageView) convertView.findViewById(R.id.keyword_img);
				convertView.setTag(holder);
			} else {
				holder = (TopicHolder) convertView.getTag();
			}
			KeyWordItem bean = items.get(position);
			holder.bindData(bean);
			return convertView;
		}

	}

	class KeyWordHolder {
		ImageView mPhoto;

		/**
		 * Loads the image with Volley's ImageLoader, using nomal_top as both the placeholder and
		 * the error image. An empty URL skips the request, so a recycled cell keeps its earlier
		 * image.
		 */
		public void bindData(KeyWordItem bean) {
			if (!TextUtils.isEmpty(bean.imageUrl)) {
				UILApplication.getInstance().getImageLoader().get(bean.imageUrl,
						ImageLoader.getImageListener(mPhoto, R.drawable.nomal_top, R.drawable.nomal_top));
			}
		}

	}

	/**
	 * Same binding as KeyWordHolder; it is a separate type only so that taps can be routed to
	 * topicAdapter.
	 */
	class TopicHolder {
		ImageView mPhoto;

		public void bindData(KeyWordItem bean) {
			if (!TextUtils.isEmpty(bean.imageUrl)) {
				UILApplication.getInstance().getImageLoader().get(bean.imageUrl,
						ImageLoader.getImageListener(mPhoto, R.drawable.nomal_top, R.drawable.nomal_top));
			}
		}

	}
}
