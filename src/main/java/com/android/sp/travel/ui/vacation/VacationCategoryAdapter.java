/*
 * Turns the product list from a category response into list rows, each showing the name, member
 * price, struck-through market price, description, buy count and, depending on network state, a
 * photo. getView reuses recycled rows through a ViewHolder stored as the view tag and fills them
 * through bindData.
 */
package com.android.sp.travel.ui.vacation;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.sp.travel.bean.VacationCategoryBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class VacationCategoryAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Public so the activity can map a clicked row back to its product; its indices are list
	 * positions minus the header.
	 */
	public List<VacationCategoryBean.VacationBean> mItems;
	private Context mContext;
	
	public VacationCategoryAdapter(Context context, List<VacationCategoryBean.VacationBean> mItems) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.mItems = mItems;
	}
	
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
		// Row ids are just positions; the product id is read from mItems instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; otherwise the ViewHolder
		// saved in its tag is reused, saving repeated findViewById calls.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vacation_product_list_itme, null);
			holder.mPhoto = (NetworkImageView) convertView.findViewById(R.id.vacation_product_itme_image);
			holder.mName = (TextView) convertView.findViewById(R.id.vacation_product_itme_name);
			holder.mMenPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_menberPrice);
			holder.mMakertPrice = (TextView) convertView.findViewById(R.id.vacation_product_itme_marketPrice);
			holder.mBuyTotal = (TextView) convertView.findViewById(R.id.vacation_product_itme_buytotal);
			holder.mDscripton = (TextView) convertView.findViewById(R.id.vacation_product_itme_discrption);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bindData(mItems.get(position));
		// The photo loads only on Wi-Fi, or on mobile data when Util reports a 3G network;
		// otherwise it is hidden with GONE so the row closes up.
		if(Util.getWifiState(mContext)||(Util.getMobileState(mContext)&&Util.get3Gnet(mContext))){
			holder.mPhoto.setVisibility(View.VISIBLE);
			holder.mPhoto.setImageUrl(mItems.get(position).imageUrl, UILApplication.getInstance().getImageLoader());
		}else {
			holder.mPhoto.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView mPhoto;
		TextView mName;
		TextView mMenPrice;
		TextView mMakertPrice;
		TextView mBuyTotal;
		TextView mDscripton;
		
		public void bindData(VacationCategoryBean.VacationBean itme) {
			mName.setText(itme.productName.trim());
			mMenPrice.setText(itme.memberPrice);
			mMakertPrice.setText(itme.marketPrice);
			// The strike-through flag is ORed into the paint's existing flags, so other paint
			// settings are kept and rebinding a recycled row sets it again harmlessly.
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mDscripton.setText(itme.simpleContent);
			// The buy count is wrapped in a font tag colored from the price_color string resource,
			// then rendered as styled text by Html.fromHtml.
			String color = mContext.getResources().getString(R.string.price_color);
			StringBuffer builder = new StringBuffer();
			builder.append("<font color="+color+">"+itme.buyCount+"</font>");
			builder.append(" 人已出游");
			mBuyTotal.setText(Html.fromHtml(builder.toString()));
		}
		
	}

}
