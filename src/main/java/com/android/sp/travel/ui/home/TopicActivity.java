/*
 * Shows a themed list of products. initScreen reads a column id and an api name from the launching
 * intent, builds the list with a header view, and calls getData. getData posts the column id and
 * the screen width to "special/" plus the api name. A successful response is parsed into
 * topicBean, and updateView fills the header and hands the product list to the adapter. Tapping a
 * row uses the same topicBean to open a detail screen chosen by the product's type.
 */
package com.android.sp.travel.ui.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.TopicBean;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicActivity extends TravelActivity {

	/**
	 * Both values come from the intent extras "bt_colid" and "bt_api"; getData sends no request
	 * unless both are non-empty.
	 */
	String colId, api;
	View topView;
	LayoutInflater inflater;

	ImageView headImage;
	TextView title;
	TextView content;
	ListView mProList;
	TopicProAdapter adapter;
	/**
	 * Stays null until a response parses; onItemClick reads its list by row index.
	 */
	TopicBean topicBean;

	@Override
	protected int initPageLayoutID() {
		return R.layout.topic_layout;
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initScreen() {

		inflater = LayoutInflater.from(this);
		topView = inflater.inflate(R.layout.topic_top, null);
		headImage = (ImageView) topView.findViewById(R.id.topic_top_image);
		content = (TextView) topView.findViewById(R.id.topic_message);
		mProList = (ListView) findViewById(R.id.topic_pro_list);
		title = (TextView) findViewById(R.id.header_tv_text_content);
		// The header view takes list position 0, so each product row sits one position below its
		// index in the data list.
		mProList.addHeaderView(topView);
		adapter = new TopicProAdapter();
		mProList.setAdapter(adapter);
		mProList.setOnItemClickListener(this);

		// The extras are read only after the list and adapter are set up, and getData runs last,
		// so its callbacks always find the views and adapter in place.
		Bundle bundle = getIntent().getExtras();
		colId = bundle.getString("bt_colid");
		api = bundle.getString("bt_api");
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.backs:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Position 0 is the header and is ignored; tapping position 3, for example, opens list
		// item 2. A type other than 1, 2, 21 or 25 matches no case and nothing opens.
		if (position != 0) {
			position = position - 1;
			TopicBean.proListBean bean = topicBean.mListBeans.get(position);
			switch (bean.type) {
			case 1:
				setIntent(bean.proId, TicketDetailsActivity.class, 1);
				break;
			case 2:
				setIntent(bean.proId, HotelDetailActivity.class, 2);
				break;
			case 21:
				setIntent(bean.proId, VacationProductDetailActivity.class, 21);
				break;
			case 25:
				setIntent(bean.proId, TravelGroupDetailActivity.class, 25);
				break;
			}
		}
	}

	/**
	 * The extras key is chosen by the same type code as the target class, so a new product type
	 * needs a case in both switches. The int id is sent as a String.
	 */
	private void setIntent(int proid, Class<?> clas, int type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String proId = String.valueOf(proid);
		switch (type) {
		case 1:
			bundle.putString("productID", proId);
			break;
		case 2:
			bundle.putString("hotel_productID", proId);
			break;
		case 21:
			bundle.putString(VacationInfoBean.VACATION_PRODUCTID, proId);
			break;
		case 25:
			bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID, proId);
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(self, clas);
		startActivity(intent);
	}

	private void getData() {
		RequestParams rp = new RequestParams();
		if (!Util.isEmpty(colId) && !Util.isEmpty(api)) {
			rp.put("ColID", colId);
			// The screen width from DeviceUtils is sent as the "pixels" parameter.
			rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
			HttpClient.getInstance().post("special/" + api, rp,
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							// The dialog opened here is closed in onFinish, after either onSuccess
							// or onFailure.
							showLoadingDialog("正在加载资源...");
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							topicBean = TopicBean.geTopicBean(response
									.toString());
							// A null parse result leaves the header and list unchanged.
							if (topicBean != null) {
								updateView();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showCustomToast(getString(R.string.net_error));
						}

						@Override
						public void onFinish() {
							dismissLoadingDialog();
							super.onFinish();
						}
					});
		}
	}

	private void updateView() {
		title.setText(topicBean.subName);
		content.setText(topicBean.subDes);
		// The image loads asynchronously; nomal_top is shown as the default and again if the load
		// fails.
		UILApplication.getInstance().getImageLoader()
				.get(topicBean.imgUrl,
						ImageLoader.getImageListener(headImage,
								R.drawable.nomal_top, R.drawable.nomal_top));
		// A null or empty product list keeps whatever rows the adapter already shows.
		if (topicBean.mListBeans != null && topicBean.mListBeans.size() > 0) {
			adapter.beans.clear();
			// The adapter now holds the same list object as topicBean, so adapter rows and
			// onItemClick index the same data.
			adapter.beans = topicBean.mListBeans;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row data is kept in the public beans list; getItemId just returns the position.
	 */
	class TopicProAdapter extends BaseAdapter {

		public List<TopicBean.proListBean> beans = new ArrayList<TopicBean.proListBean>();

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			topViewHolder viewHolder;
			// New row views are inflated only when ListView has none to recycle; the holder stored
			// in the view's tag saves repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new topViewHolder();
				convertView = inflater
						.inflate(R.layout.topic_pro_list_itme, null);
				viewHolder.mPhoto = (NetworkImageView) convertView
						.findViewById(R.id.topic_itme_image);
				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.topic_itme_name);
				viewHolder.mMenPrice = (TextView) convertView
						.findViewById(R.id.topic_itme_menberPrice);
				viewHolder.mMakertPrice = (TextView) convertView
						.findViewById(R.id.topic_itme_marketPrice);
				viewHolder.buyTotal = (TextView) convertView
						.findViewById(R.id.topic_itme_buytotal);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (topViewHolder) convertView.getTag();
			}
			viewHolder.bindata(beans.get(position));
			return convertView;
		}

	}

	/**
	 * Holds one row's views so a recycled row can be rebound without looking its children up
	 * again.
	 */
	class topViewHolder {

		NetworkImageView mPhoto;// 产品图片
		TextView mName;// 产品名称
		TextView mMenPrice;// 会员价
		TextView mMakertPrice;// 市场价
		TextView buyTotal;// 最近购买的数量

		public void bindata(TopicBean.proListBean bean) {
			mName.setText(bean.proName);
			mMenPrice.setText(bean.memberPrice);
			mMakertPrice.setText(bean.marketPrice);
			// The strike-through flag is ORed into the existing paint flags, so rebinding a
			// recycled row sets the same flag again with no further change.
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The price_color string is placed inside a font tag, so the buy count is drawn in
			// that colour, followed by plain text.
			String color = self.getResources().getString(R.string.price_color);

			StringBuffer b = new StringBuffer();
			b.append("<font color=" + color + ">" + bean.buyCount + "</font>");
			b.append(" 人已出游");
			buyTotal.setText(Html.fromHtml(b.toString()));
			mPhoto.setImageUrl(bean.imgUrl, UILApplication.getInstance()
					.getImageLoader());
		}
	}

	/**
	 * Analytics session calls are paired, one in onResume and one in onPause.
	 */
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

}
