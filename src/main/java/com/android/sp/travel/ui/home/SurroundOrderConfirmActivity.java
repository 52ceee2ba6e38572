/*
 * Submits a booking order as soon as the screen opens and then shows the result. initScreen reads
 * the search dates, the chosen house item, the product detail and the contact and price strings
 * from the starting intent, and then requestDate posts them. On success a message is shown and the
 * parsed order is kept, so the show-info button can open the order details by order number. Until
 * that order is stored, the button does nothing.
 */
package com.android.sp.travel.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmitBean;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SurroundOrderConfirmActivity extends TravelActivity
{
	private ImageButton back;
	private TextView mTitle;
	private HotelMainSearch mSearch;
	private ProductDetailBean.SurroundItem mItem;
	private ProductDetailBean mInfoBean;
	/** 总价. */
	private String mAllPrice;
	/** 备注. */
	private String mRemark;
	/** 联系人. */
	private String mContacts;
	/** 电话. */
	private String mPhone;
	/** 间数. */
	private String mHouseNumber;
	/** 提交返回信息. */
	private OrderSubmitBean mOrderSubmitBean;
	/** 跳转类别. */
	private String mConfirmName;

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.order_confirm;
	}

	@Override
	protected void initAnim()
	{

	}

	@Override
	protected void initTitleBar()
	{

	}

	@Override
	protected void initOnClicker()
	{

	}

	@Override
	protected void initScreen()
	{
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("预订结果");
		// requestDate uses mSearch, mItem, mInfoBean and mAllPrice without null checks, so the
		// starting intent must supply all of them.
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra(
				"calendar_search");
		mItem = (ProductDetailBean.SurroundItem) getIntent()
				.getSerializableExtra("vacation_house_item");
		mInfoBean = (ProductDetailBean) getIntent().getSerializableExtra(
				"product_detail");
		mAllPrice = getIntent().getStringExtra("allPrice");
		mRemark = getIntent().getStringExtra("reMark");
		mContacts = getIntent().getStringExtra("contMan");
		mPhone = getIntent().getStringExtra("contPhone");
		mHouseNumber = getIntent().getStringExtra("houseNumber");
		mConfirmName = getIntent().getStringExtra("order_confirm_type");
		// The order is sent right away, with no confirmation step on this screen.
		requestDate();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (R.id.order_confirm_show_info == v.getId())
		{
			// Set only after a successful response has been parsed without error.
			if (mOrderSubmitBean != null)
			{
				Intent intent = new Intent();
				intent.putExtra("orderNO", mOrderSubmitBean.orderNo);
				intent.setClass(this, UserOrderInfoActivity.class);
				startActivity(intent);
			}

		}
		else if (back == v)
		{
			onBackPressed();
		}
	}

	private void requestDate()
	{
		RequestParams rp = new RequestParams();
		rp.put("productID", mInfoBean.proID);
		rp.put("proName", mInfoBean.productName);
		rp.put("productType", mInfoBean.proTypeID);
		rp.put("houseType", mItem.houseID);
		rp.put("houseCount", mHouseNumber);
		rp.put("contact", mContacts);
		rp.put("mobile", mPhone);
		rp.put("remark", mRemark);
		rp.put("confirmState", mConfirmName);
		// Drops everything up to and including the first "￥". For example, "￥268" sends "268". A
		// string without the sign is sent whole, because indexOf returns -1 and the substring then
		// starts at 0.
		rp.put("price",
				mAllPrice.substring(mAllPrice.indexOf("￥") + 1));
		// Only the first selected date is used. Check-in comes from Util.getNowTime on that date,
		// and check-out from Util.getAddOneTime on the same date.
		rp.put("inHotelTime",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		rp.put("outHotelTime",
				Util.stringTodata(Util.getAddOneTime(mSearch.selectedDates.get(0))));
		rp.put("proPrice", mInfoBean.memberPrice);
		// userID is sent only when the stored user id is not reported empty; otherwise the order
		// is submitted without it.
		if (!Util.isEmpty(UserData.getUserID(SurroundOrderConfirmActivity.this)))
		{
			rp.put("userID",
					UserData.getUserID(SurroundOrderConfirmActivity.this));
		}
		HttpClient.getInstance().post("API_v1_orderSubmit.aspx?", rp,
				new JsonHttpResponseHandler()
				{
					@Override
					public void onSuccess(JSONObject response)
					{
						super.onSuccess(response);
						((TextView) findViewById(R.id.success_message)).setText("订单已提交成功");
						try
						{
							// If parsing throws, mOrderSubmitBean stays null, so the show-info
							// button does nothing even though the success message has already been
							// set.
							mOrderSubmitBean = OrderSubmitBean
									.getOrderBean(response.toString());
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart()
					{
						showLoadingDialog("正在提交订单....");
						super.onStart();
					}

					@Override
					public void onFinish()
					{
						dismissLoadingDialog();
						super.onFinish();
					}
				});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
