/*
 * Submits a vacation booking as soon as the confirmation screen opens and shows the result.
 * initScreen reads the product, the selected room item, the date search and the contact details
 * from the launching Intent, then calls requestDate, which posts them as one order request. A
 * successful reply fills mOrderSubmitBean, and only after that does the show-info button open the
 * order detail screen using the returned order number.
 */
package com.android.sp.travel.ui.vacation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmitBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationOrderConfirmActivity extends TravelActivity{
	
	private TextView mTitle;//标题
	private ImageButton back;
	
	private String mAllPrice;
	private String mRemark;
	private String mConfirmName;
	private String mHouseNumber;
	private String mContacts;
	private String mPhone;
	
	private VacationInfoBean mInfoBean;
	private HotelMainSearch mSearch;
	private VacationInfoBean.houseItem mItem;
	
	/**
	 * Stays null until a successful submit reply is parsed, so taps on the show-info button before
	 * then do nothing.
	 */
	private OrderSubmitBean mOrderSubmitBean;

	@Override
	protected void initScreen() {
		
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("预订结果");
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
		mItem = (VacationInfoBean.houseItem) getIntent().getSerializableExtra("vacation_house_item");
		mInfoBean = (VacationInfoBean) getIntent().getSerializableExtra(VacationInfoBean.VACATION_BEAN);
		mAllPrice = getIntent().getStringExtra("allPrice");
		mRemark = getIntent().getStringExtra("reMark");
		mContacts = getIntent().getStringExtra("contMan");
		mPhone = getIntent().getStringExtra("contPhone");
		mHouseNumber = getIntent().getStringExtra("houseNumber");
		mConfirmName = getIntent().getStringExtra("order_confirm_type");
		
		// Must run last in initScreen, because requestDate reads every field assigned above;
		// calling it earlier would dereference the still-null beans.
		requestDate();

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
	public void onClick(View v) {
		super.onClick(v);
		// The show-info button is matched by view id and the back button by reference, so the
		// button's listener is wired outside this class.
		if(R.id.order_confirm_show_info == v.getId()){
			if(mOrderSubmitBean!=null){
				Intent intent_d_order = new Intent();
				intent_d_order.putExtra("orderNO",
						mOrderSubmitBean.orderNo);
				intent_d_order.setClass(VacationOrderConfirmActivity.this, UserOrderInfoActivity.class);
				startActivity(intent_d_order);
				
			}
			
		} else if(back == v) {
			onBackPressed();
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.order_confirm;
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
    /**
     * 填写完成 去预定
     */
    private void requestDate() {
    	RequestParams params = new RequestParams();
    	params.put("productID",  mInfoBean.proID);
    	params.put("proName", mInfoBean.productName);
    	params.put("productType", mInfoBean.proTypeID);
    	params.put("houseType", mItem.houseID);
    	params.put("houseCount", mHouseNumber);
    	params.put("contact", mContacts); //联系人
    	params.put("mobile", mPhone);  // 手机号
    	params.put("remark", mRemark); //备注
    	params.put("confirmState", mConfirmName); 
    	// Keeps the text two characters after the full-width colon, skipping the colon and one
    	// following character, then trims. For "总价：¥200" the colon is at index 2, substring(4)
    	// gives "200". With no colon, indexOf returns -1 and the substring starts at index 1.
    	params.put("price", mAllPrice.substring(mAllPrice.indexOf("：")+2).trim());
    	// The first selected date is check-in and the last is check-out, so a single-date
    	// selection sends the same day for both.
    	params.put("inHotelTime", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0)))); //入住时间
    	params.put("outHotelTime", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size()-1)))); //离店时间
    	params.put("proPrice", mInfoBean.memberPrice);
        // userID is added only when a logged-in user id is stored, so guest orders are posted
        // without it.
        if(!Util.isEmpty(UserData.getUserID(VacationOrderConfirmActivity.this))) {
        	params.put("userID", UserData.getUserID(VacationOrderConfirmActivity.this));
        }
        
        HttpClient.getInstance().post("API_v1_orderSubmit.aspx?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ((TextView) findViewById(R.id.success_message)).setText("订单已提交成功");
                try {
					mOrderSubmitBean = OrderSubmitBean.getOrderBean(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} 
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onStart() {
            	showLoadingDialog("正在提交订单....");
                super.onStart();
            }

            @Override
            public void onFinish() {
            	dismissLoadingDialog();
                super.onFinish();
            }
        });
    }

}
