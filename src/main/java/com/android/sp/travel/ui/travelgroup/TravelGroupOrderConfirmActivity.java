/*
 * Submits a group-tour booking as soon as the screen opens, then shows the server's result.
 * initScreen copies the booking fields from the launching Intent into string fields and then calls
 * requestDate. requestDate posts those fields, together with product data from the
 * TravelGroupDetailBean, to the order-submit endpoint. The response handler stores the parsed
 * order in mOrderSubmitBean and writes the server message into the result text. onClick later
 * reads that bean to open the order details, so the details entry only responds after a successful
 * submit.
 */
package com.android.sp.travel.ui.travelgroup;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderGroupSubmitBean;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 团队游结果显示
 *
 */
public class TravelGroupOrderConfirmActivity extends TravelActivity {

    /**
     * Sent to the server as confirmState; read from the order_confirm_type extra.
     */
    private String mConfirmName;
    private TextView mTitle;
    private ImageButton back;
    private OrderGroupSubmitBean mOrderSubmitBean;
    private TravelGroupDetailBean mDetailBean;
    private String adultCount;
    private String kidCount;
    private String contact;
    private String mobile;
    private String email;
    private String remark;
    private String inHotelTime;
    /**
     * Every booking value is kept as the raw String extra, so a missing extra leaves its field
     * null and it is handed to RequestParams as null.
     */
    private String price;
    private String insuranceID;
    private String insuranceFee;
    private String insuranceQty;

    @Override
    protected void initScreen() {
        mTitle = (TextView) findViewById(R.id.header_tv_text_content);
        mTitle.setText("预订结果");
        back = (ImageButton) findViewById(R.id.backs);
        back.setOnClickListener(this);
        mConfirmName = getIntent().getStringExtra("order_confirm_type");
        adultCount = getIntent().getStringExtra("adultCount");
        kidCount = getIntent().getStringExtra("kidCount");
        contact = getIntent().getStringExtra("contact");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        remark = getIntent().getStringExtra("remark");
        inHotelTime = getIntent().getStringExtra("inHotelTime");
        price = getIntent().getStringExtra("price");
        insuranceID = getIntent().getStringExtra("insuranceID");
        insuranceFee = getIntent().getStringExtra("insuranceFee");
        insuranceQty = getIntent().getStringExtra("insuranceQty");
        mDetailBean = (TravelGroupDetailBean) getIntent().getSerializableExtra(TravelGroupDetailBean.GROUP_BEAN);
        // Runs last because it reads every field assigned above. It dereferences mDetailBean, so
        // the launching Intent must carry a TravelGroupDetailBean under GROUP_BEAN.
        requestDate();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.order_confirm_show_info == v.getId()) {
            // Stays null until a submit response carries a data object, so before that, or after a
            // failed request, the click does nothing instead of opening an order page.
            if (mOrderSubmitBean != null) {
                Intent intent = new Intent();
                intent.putExtra("orderNO", mOrderSubmitBean.orderNO);
                intent.setClass(this, UserOrderInfoActivity.class);
                startActivity(intent);
            }
        } else if (back == v) {
            onBackPressed();
        }
    }

    private void requestDate() {
        RequestParams re = new RequestParams();
        // Product ID, name, type and member price come from the detail bean; the other values are
        // what the user entered on the previous screen.
        re.put("productID", mDetailBean.proID);
        re.put("proName", mDetailBean.productName);
        re.put("productType", mDetailBean.proTypeID);
        re.put("inHotelTime", inHotelTime);
        re.put("adultCount", adultCount);
        re.put("kidCount", kidCount);
        re.put("contact", contact);
        re.put("mobile", mobile);
        re.put("email", email);
        re.put("remark", remark);
        re.put("price", price);
        re.put("insuranceID", insuranceID);
        re.put("insuranceFee", insuranceFee);
        re.put("insuranceQty", insuranceQty);
        re.put("confirmState", mConfirmName);
        re.put("proPrice", mDetailBean.memberPrice);
        // userID is sent only for a user with a non-empty stored ID; guests submit without it.
        if (!Util.isEmpty(UserData.getUserID(this))) {
            re.put("userID", UserData.getUserID(this));
        }
        HttpClient.getInstance().post("API_v1_orderGroupSubmit.aspx?", re, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // This is the only place mOrderSubmitBean is set, so it stays null when the
                // request fails.
                // 没有 "data" 的回复不交给解析（new OrderGroupSubmitBean(null) 会崩溃）
                mOrderSubmitBean = response.optJSONObject("data") == null ? null : OrderGroupSubmitBean.getOrderBean(response.toString());
                // 显示服务器返回的预订结果
                ((TextView) findViewById(R.id.success_message)).setText(response.optString("message"));
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only a toast is shown here; the result text keeps its layout value and
                // mOrderSubmitBean stays null.
                showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onStart() {
                // The dialog opened here is closed in onFinish below.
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
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking: each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.order_confirm;
    }

    @Override
    protected void initOnClicker() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initAnim() {

    }
}
