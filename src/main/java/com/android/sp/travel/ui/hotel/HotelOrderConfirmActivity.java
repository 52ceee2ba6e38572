/*
 * Submits hotel orders that need confirmation and shows the booking result. initData reads the
 * hotel, room, search and form extras sent by HotelOrderCommitActivity and at once posts them to
 * the order-submit endpoint, with confirmState taken from "order_confirm_type". On success it
 * shows a success message and parses the response into mOrderSubmitBean, whose order number the
 * show-info button then passes to UserOrderInfoActivity.
 */
package com.android.sp.travel.ui.hotel;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelInfoItem;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmitBean;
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

public class HotelOrderConfirmActivity extends TravelActivity {

    private ImageButton       back;

    private TextView          mTitle;

    private HotelInfoItem     mInfoItem;

    private HotelInfoItem.houseItem mItem;

    private HotelMainSearch   mSearch;

    /**
     * Full display string such as "订单总额：￥650", not a bare number; requestDate strips the prefix.
     */
    private String            mAllPrice;

    private String            mRemark;
    private String            mContacts;
    private String            mPhone;
    private String            mHouseNumber;
    /**
     * Sent as confirmState; HotelOrderCommitActivity passes "HWZT02".
     */
    private String            mConfirmName;

    /**
     * Stays null until a submission succeeds and parses; onClick checks it before opening order
     * details.
     */
    private OrderSubmitBean   mOrderSubmitBean;

    @Override
    protected void initData() {
        back = (ImageButton) findViewById(R.id.backs);
        back.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.header_tv_text_content);
        mTitle.setText("预订结果");
        mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");

        mInfoItem = (HotelInfoItem) getIntent().getSerializableExtra("hotel_INFOITME");

        mItem = (HotelInfoItem.houseItem) getIntent().getSerializableExtra("house_item");

        mAllPrice = getIntent().getStringExtra("allPrice");
        mRemark = getIntent().getStringExtra("reMark");
        mContacts = getIntent().getStringExtra("contMan");
        mPhone = getIntent().getStringExtra("contPhone");
        mHouseNumber = getIntent().getStringExtra("houseNumber");
        mConfirmName = getIntent().getStringExtra("order_confirm_type");
        // Runs once per initData, after every extra has been read, since the request uses all of
        // them.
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
        if (R.id.order_confirm_show_info == v.getId()) {
            // Taps are ignored until a parsed order with a non-empty order number exists.
            if (mOrderSubmitBean != null && !Util.isEmpty(mOrderSubmitBean.orderNo)) {
                Intent intent = new Intent();
                intent.putExtra("orderNO", mOrderSubmitBean.orderNo);
                intent.setClass(this, UserOrderInfoActivity.class);
                startActivity(intent);
            }

        } else if (back == v) {
            onBackPressed();
        }

    }

    private void requestDate() {
        RequestParams re = new RequestParams();

        re.put("productID", mInfoItem.productID);
        re.put("proName", mInfoItem.proName);
        re.put("productType", mInfoItem.proTypeID);
        re.put("houseType", mItem.houseType);
        re.put("houseCount", mHouseNumber);
        re.put("contact", mContacts);
        re.put("mobile", mPhone);
        re.put("remark", mRemark);
        re.put("confirmState", mConfirmName);
        // Same parsing as the commit screen: the text two characters past "：" is the number, for
        // example "650".
        re.put("price", mAllPrice.substring(mAllPrice.indexOf("：") + 2).trim());
        re.put("inHotelTime", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
        re.put("outHotelTime",
            Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1))));
        re.put("proPrice", mInfoItem.memberPrice);

        if (!Util.isEmpty(UserData.getUserID(this))) {
            re.put("userID", UserData.getUserID(this));
        }

        HttpClient.getInstance().post("API_v1_orderSubmit.aspx?", re, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ((TextView) findViewById(R.id.success_message)).setText("订单已提交成功");
                try {
                    mOrderSubmitBean = OrderSubmitBean.getOrderBean(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure only shows a toast; the screen stays open with no order number.
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showCustomToast(getString(R.string.net_error));

            }

            public void onStart() {
                showLoadingDialog("正在提交订单....");

                super.onStart();
            }

            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        });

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

}
