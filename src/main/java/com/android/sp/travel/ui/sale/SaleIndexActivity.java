/*
 * Lists the current special-sale products and opens the detail screen for the one tapped. initData
 * attaches SaleAdapter to the list and creates the inflater the adapter uses, and onResume calls
 * getData each time the screen becomes visible. A response with result 0 becomes the adapter's
 * item list and the list redraws. onItemClick passes the tapped item's id under the key that
 * SaleDetailActivity reads. Each row keeps a ViewHolder in its tag, and bindData refills the row's
 * views, with the header shown only on the first row.
 */
package com.android.sp.travel.ui.sale;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.SaleSpecial;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SaleIndexActivity extends TravelActivity {

	ListView proListView;
	SaleSpecial saleSpecial;
	SaleAdapter adapter;
	LayoutInflater inflater ;
	@Override
	protected void initData() {
		proListView = (ListView) findViewById(R.id.sale_list);
		// The back button is hidden on this screen.
		findViewById(R.id.backs).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("特卖汇");
		
		adapter = new SaleAdapter();
		proListView.setAdapter(adapter);
		proListView.setOnItemClickListener(this);
		// getView inflates rows with this inflater. Rows exist only after getData fills the items,
		// and onResume calls getData.
		inflater = LayoutInflater.from(this);
	}

	private void getData() {
		RequestParams rp = new RequestParams();
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("sale/SpecialSellHome.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				saleSpecial = SaleSpecial.getSaleSpecial(response.toString());
				if (saleSpecial != null && saleSpecial.result == 0) {
					adapter.items.clear();
					// The adapter now holds the parsed response's list, so onItemClick looks up
					// positions in the same list that is on screen.
					adapter.items = saleSpecial.specialList;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				SaleIndexActivity.this.showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The list position indexes adapter.items directly, so this relies on the list having no
		// extra header or footer rows.
		bundle.putString(SaleSpecial.SpecialSalePro.SPECIAL_PRO_ID, adapter.items.get(position).SpecialSellID);
		intent.setClass(this, SaleDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The list is fetched here, not in initData, so it reloads each time the screen comes
		// back, for example after returning from the detail screen.
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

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
		return R.layout.sale_index;
	}

	class SaleAdapter extends BaseAdapter {
		
		List<SaleSpecial.SpecialSalePro> items = new ArrayList<SaleSpecial.SpecialSalePro>();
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views cached in a ViewHolder stored as the row's tag.
			// A recycled row gets its holder back from the tag, so findViewById runs once per row
			// view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sale_index_itme, null);
				viewHolder.discount = (TextView) convertView.findViewById(R.id.sale_discount);
				viewHolder.img = (NetworkImageView) convertView.findViewById(R.id.sale_itme_image);
				viewHolder.proName = (TextView) convertView.findViewById(R.id.sale_itme_name);
				viewHolder.memberPirce = (TextView) convertView.findViewById(R.id.sale_memberprice);
				viewHolder.marketPirce = (TextView) convertView.findViewById(R.id.sale_marketprice);
				viewHolder.header = (LinearLayout)convertView.findViewById(R.id.header);
				viewHolder.count = (TextView) convertView.findViewById(R.id.pro_count);
				viewHolder.remainder = (TextView) convertView.findViewById(R.id.remainder_day);
				viewHolder.timer = (ImageView)convertView.findViewById(R.id.sale_timer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// bindData sets every view on each call, because a recycled row still shows the data
			// of the item it held before.
			viewHolder.bindData(items.get(position), position);
			return convertView;
		}
	}

	class ViewHolder {
		NetworkImageView img;
		TextView proName;
		TextView discount;
		TextView memberPirce;
		TextView marketPirce;
		TextView count;
		TextView remainder;
		ImageView timer;
		LinearLayout header;
		
		public void bindData(SaleSpecial.SpecialSalePro item,int position){
			// The header is set to GONE for every other position, so a recycled first row does not
			// carry it down the list.
			if(position==0){
				header.setVisibility(View.VISIBLE);
			}else{
				header.setVisibility(View.GONE);
			}
			
			img.setImageUrl(item.imageUrl, UILApplication.getInstance().getImageLoader());
			discount.setText(item.discount+"折");
			memberPirce.setText("￥"+item.memberPrice);
			marketPirce.setText("￥"+item.marketPrice);
			// OR-ing the strike-through flag keeps the paint's other flags. Because the flag is
			// only ever added, setting it again on a recycled row does no harm.
			marketPirce.getPaint().setFlags(marketPirce.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			StringBuffer sb = new StringBuffer();
			sb.append("<font color=#87bd43>【"+item.tagClass+"】</font>");
			sb.append(item.title);
			proName.setText(Html.fromHtml(sb.toString()));
			count.setText("共"+item.qty+"席");
			
			// Ended sales (negative days) get the passed icon and 已结束. Otherwise 0 shows 最后一天 and
			// 5 shows 剩5天, with the timer icon. Both branches set the icon, so a recycled row
			// never keeps the wrong one.
			if(item.remainingDays<0){
				timer.setImageResource(R.drawable.sale_pass);
				remainder.setText("已结束");
			}else{
				if(item.remainingDays==0){
					remainder.setText("最后一天");
				}else{
					remainder.setText("剩"+item.remainingDays+"天");
				}
				timer.setImageResource(R.drawable.on_sale_timer);
			}
			
		}
	}
}
