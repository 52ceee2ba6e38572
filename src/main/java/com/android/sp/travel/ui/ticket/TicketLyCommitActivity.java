/*
 * Submits a scenic-ticket order built from what the previous page passed in, then shows whether it
 * succeeded. initData reads two serialized ticket beans and several string extras, blanks the
 * result text and button, and calls requestDate, which POSTs the order. The response callback
 * stores the parsed result in ticketOrder and sets the message and button label. onClick later
 * reads ticketOrder to choose between opening the order details, going back to change the date, or
 * doing nothing. Until a usable response arrives, ticketOrder stays null.
 */
package com.android.sp.travel.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.sp.travel.bean.LyTicketInfo;
import com.android.sp.travel.bean.LyTicketOrder;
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
 * 确认订单页面
 * 组装参数提交订单
 */
public class TicketLyCommitActivity extends TravelActivity {

    Bundle bundle;
    LyTicketOrder ticketOrder;
    LyTicketInfo.TicketInfoItem ticketInfoItem;
    LyTicketInfo lyTicketInfo;
    TextView successMessage;
    Button commitBt;

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.order_confirm;
    }

    @Override
    protected void initOnClicker() {
        findViewById(R.id.backs).setOnClickListener(this); // 共用的 order_confirm 布局不绑定返回键
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Both beans must be in the extras, because requestDate reads fields from lyTicketInfo and
        // ticketInfoItem without null checks.
        ticketInfoItem = (LyTicketInfo.TicketInfoItem) bundle.getSerializable("ticket_info_bean");
        lyTicketInfo = (LyTicketInfo) bundle.getSerializable("ticket_ly");
        successMessage = (TextView) findViewById(R.id.success_message);
        // The same button opens the order details or goes back to change the date, depending on
        // the response; see onClick.
        commitBt = (Button) findViewById(R.id.order_confirm_show_info);
        //清空TextView默认的文字
        successMessage.setText("");
        // The button stays blank, and does nothing when tapped, until the response sets a label.
        commitBt.setText("");
        TextView title = (TextView) findViewById(R.id.header_tv_text_content);
        title.setText("查看订单详情");
        requestDate();
    }

    private void requestDate() {

        // The order mixes bean fields (scenic spot id, ticket id, payment type, latest booking
        // date and time) with string extras. The extra keys, including the spelling
        // "contactMibole", must match the sender exactly. Any key the sender left out is sent as
        // null.
        RequestParams re = new RequestParams();
        re.put("sceneryId", lyTicketInfo.ProId);
        re.put("proName", ticketInfoItem.TicketName);
        re.put("contact", bundle.getString("contact"));
        re.put("mobile", bundle.getString("contactMibole"));
        re.put("policyId", ticketInfoItem.TicketId);
        re.put("ticketsQty", bundle.getString("ticketCount"));
        re.put("travelDate", bundle.getString("useDate"));
        re.put("total", bundle.getString("allprice"));
        re.put("payType", ticketInfoItem.Guarantee);
        re.put("proPrice", bundle.getString("price"));
        re.put("latestTime", ticketInfoItem.LatestTime);
        re.put("latestDay", ticketInfoItem.LatestDate);
        // A user id is attached only when a non-empty one is stored, so an order can be submitted
        // without one.
        if (!Util.isEmpty(UserData.getUserID(TicketLyCommitActivity.this))) {
            re.put("userID", UserData.getUserID(TicketLyCommitActivity.this));
        }

        HttpClient.getInstance().postlv("ScenicSpot/SubmitSceneryOrder.aspx?", re, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // 没有 "Data" 的回复不交给解析（new LyTicketOrder(null) 会崩溃）
                ticketOrder = response.optJSONObject("Data") == null ? null : LyTicketOrder.geTicketOrder(response.toString());
                // An OrderId of "0" means no tickets for the chosen travel date, and the button
                // becomes a way back to change it. A null parse result is reported like a network
                // failure; every other outcome shows the success text.
                if (ticketOrder == null) {
                    showCustomToast(getString(R.string.net_error));
                } else if (ticketOrder.OrderId.equals("0")) {
                    successMessage.setText("对应旅游日期内没有门票");
                    commitBt.setText("更改日期");
                } else {
                    successMessage.setText("恭喜，您的订单已经预订成功！稍后您将收到合作商“同程旅游”游玩凭证短信；如有疑问请致电4000000000");
                    commitBt.setText(getResources().getString(R.string.query_single_order_info));
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showCustomToast(getString(R.string.net_error));
            }

            @Override
            public void onStart() {
                // The loading dialog opened here is paired with the dismissal in onFinish.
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
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.order_confirm_show_info == v.getId()) {

            // There are three outcomes. A non-empty id other than "0" opens the order details with
            // it under "orderNO". An id of "0" goes back so the date can be changed. A null order,
            // meaning no response yet or an unusable one, leaves the tap with no effect.
            if (ticketOrder != null && !Util.isEmpty(ticketOrder.OrderId)
                    && !ticketOrder.OrderId.equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("orderNO", ticketOrder.OrderId);
                intent.setClass(TicketLyCommitActivity.this, UserOrderInfoActivity.class);
                startActivity(intent);
            } else if (ticketOrder != null && ticketOrder.OrderId.equals("0")) {
                onBackPressed();
            }

        } else if (R.id.backs == v.getId()) {
            onBackPressed();
        }
    }

    @Override
    protected void initAnim() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page sessions are opened in onResume and closed in onPause, so the two calls
        // must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
