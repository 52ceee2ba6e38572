/*
 * Shows a scenic spot's details and sends the user on to booking, the map, the notice page, the
 * introduction page or the image gallery. initData reads the spot id and an optional image URL,
 * initView binds the views to an adapter with an empty list, and getInfoData POSTs the id together
 * with the screen width. When the parsed result has a non-empty ProId, it is stored in ticketInfo
 * and updateView fills in the name, the address, the notes and the ticket-type list. The row,
 * button and click handlers share ticketInfo and attach it to outgoing intents only after it has
 * loaded. Choosing a ticket opens TicketLyOrderInfoActivity with that ticket under
 * "ticket_info_bean".
 */
package com.android.sp.travel.ui.ticket;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sp.travel.bean.LyTicketInfo;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 门票详情页面
 */
public class TicketLyDetailActivity extends TravelActivity {
    //图片的地址
    public static final String LY_IMG = "ly_img";
    //景区的地址
    TextView address;
    /**
     * Shows the booking notes, which the response supplies as HTML.
     */
    TextView mExpandInfo;
    //景区名称
    TextView ticketName;
    //景区的图片
    ImageView proImg;
    /**
     * Starts with an empty list, so the list shows nothing until updateView replaces it.
     */
    TicketInfoAdapter adapter;
    MyListView myListView;
    LayoutInflater inflater;
    TextView mTitle;
    /**
     * May be null. In that case no image is requested and the layout's own image stays.
     */
    String img;
    String ticketId;
    LyTicketInfo ticketInfo;

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ticket_ly_detail;
    }

    @Override
    protected void initOnClicker() {

    }

    @Override
    protected void initData() {
        ticketId = getIntent().getStringExtra("productID");
        img = getIntent().getStringExtra(LY_IMG);
        inflater = LayoutInflater.from(TicketLyDetailActivity.this);
        initView();
        getInfoData();
    }

    private void initView() {

        address = (TextView) findViewById(R.id.ticket_ly_address);
        mExpandInfo = (TextView) findViewById(R.id.reservations);
        mTitle = (TextView) findViewById(R.id.header_tv_text_content);
        mTitle.setText("门票详情");
        ticketName = (TextView) findViewById(R.id.ticket_name);
        proImg = (ImageView) findViewById(R.id.ticket_top_image);
        if (img != null) {
            // While the image loads, and if loading fails, the ImageView shows nomal_top.
            UILApplication.getInstance().getImageLoader().get(img,
                    ImageLoader.getImageListener(proImg, R.drawable.nomal_top, R.drawable.nomal_top));
        }
        myListView = (MyListView) findViewById(R.id.pro_list);
        adapter = new TicketInfoAdapter();
        myListView.setAdapter(adapter);
        // Rows also get their own click listener in getView, and the booking button in each row
        // gets one in bindData.
        myListView.setOnItemClickListener(this);
    }

    private void getInfoData() {

        RequestParams re = new RequestParams();
        re.put("sceneryId", ticketId);
        // The screen width goes as a decimal string, for example a 1080-pixel-wide screen sends
        // "1080".
        re.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(TicketLyDetailActivity.this)));

        HttpClient.getInstance().postlv("ScenicSpot/GetSceneryDetail.aspx?", re, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ticketInfo = LyTicketInfo.getLyTicketInfo(response.toString());
                // A response that parses to null or has an empty ProId leaves the page unchanged
                // and shows no message. The toast appears only in onFailure.
                if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ProId)) {
                    updateView(ticketInfo);
                }

            }

            @Override
            public void onStart() {
                showLoadingDialog("正在加载资源....");
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showCustomToast(getString(R.string.net_error));
            }
        });
    }

    private void updateView(LyTicketInfo infoItem) {

        ticketName.setText(infoItem.ProName);
        address.setText(infoItem.ProAdress);
        // Emptying the old list first and then taking the response's list means that afterwards
        // the adapter and ticketInfo hold the same list object. A later clear() here would
        // therefore also empty ticketInfo.TicketTypeList.
        adapter.mList.clear();
        adapter.mList = infoItem.TicketTypeList;
        adapter.notifyDataSetChanged();
        // Html.fromHtml turns the HTML markup into styled text instead of showing the tags.
        mExpandInfo.setText(Html.fromHtml(infoItem.Reservations));

    }

    class TicketInfoAdapter extends BaseAdapter {
        public List<LyTicketInfo.TicketInfoItem> mList = new ArrayList<LyTicketInfo.TicketInfoItem>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a viewHolder kept in the view's tag, so the subviews are
         * looked up only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                holder = new viewHolder();
                convertView = inflater.inflate(R.layout.ticket_info_item, null);
                holder.ticketName = (TextView) convertView.findViewById(R.id.ticket_info_name);
                holder.memberPrice = (TextView) convertView.findViewById(R.id.ticket_info_menberPrice);
                holder.marketPrice = (TextView) convertView.findViewById(R.id.ticket_info_marketprice);
                holder.subMint = (Button) convertView.findViewById(R.id.ticket_info_submit);
                holder.type = (TextView) convertView.findViewById(R.id.ticket_info_type);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.bindData(mList.get(position));
            // The listener is set again on every bind, so a recycled row opens the item at its
            // current position, not the item it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LyTicketInfo.TicketInfoItem infoItem = mList.get(position);
                    if (infoItem != null) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(TicketLyDetailActivity.this, TicketLyOrderInfoActivity.class);
                        // "ticket_ly" is sent only after the details have loaded. Before that, the
                        // order page receives just the ticket item.
                        if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ProId)) {
                            bundle.putSerializable("ticket_ly", ticketInfo);
                        }
                        bundle.putSerializable("ticket_info_bean", infoItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });
            return convertView;

        }

    }

    /**
     * Caches one row's subviews. bindData fills them from a ticket item and wires that row's
     * booking button.
     */
    class viewHolder {
        TextView ticketName;
        TextView memberPrice;
        TextView marketPrice;
        Button subMint;
        TextView type;

        public void bindData(final LyTicketInfo.TicketInfoItem item) {
            ticketName.setText(item.TicketName);
            memberPrice.setText(item.TicketMemberPrice);
            marketPrice.setText(item.TicketMarketPrice);
            //显示删除线
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A Guarantee of "0" marks a ticket paid at the scenic spot. Every other value clears
            // the label.
            if (item.Guarantee.equals("0")) {
                type.setText("景区现付");
            } else {
                type.setText(""); // 复用的行不留上一张票的“景区现付”
            }
            // The booking button opens the order page the same way a tap on the row does, using
            // the item bound here.
            subMint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(TicketLyDetailActivity.this, TicketLyOrderInfoActivity.class);
                        if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ProId)) {
                            bundle.putSerializable("ticket_ly", ticketInfo);
                        }
                        bundle.putSerializable("ticket_info_bean", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Unlike the row and button paths, this path sends only the ticket item and never "ticket_ly".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        LyTicketInfo.TicketInfoItem infoItem = adapter.mList.get(position);
        if (infoItem != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(TicketLyDetailActivity.this, TicketLyOrderInfoActivity.class);
            bundle.putSerializable("ticket_info_bean", infoItem);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.backs) {
            onBackPressed();
        } else if (v.getId() == R.id.ticket_address_ly) {
            Bundle bundle = new Bundle();
            if (ticketInfo != null && !(Util.isEmpty(ticketInfo.Latitude)) && !(Util.isEmpty(ticketInfo.Longitude))) {
                bundle.putString("Latitude", ticketInfo.Latitude);
                bundle.putString("longitude", ticketInfo.Longitude);
                bundle.putString("productName", ticketInfo.ProName);
                dispatch(ProductAddressMapActivity.class, bundle);
            }

        } else if (v.getId() == R.id.ticket_notice) {
            // The notice and introduction pages open only once the details have loaded, because
            // both receive ticketInfo under "ticket_ly".
            if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ProId)) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TicketLyDetailActivity.this, NoticeActivity.class);
                bundle.putSerializable("ticket_ly", ticketInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ticket_reservations) {
            if (ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ProId)) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TicketLyDetailActivity.this, IntroductionActivity.class);
                bundle.putSerializable("ticket_ly", ticketInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.ticket_top_image) {

            // The gallery needs only the spot id from the launching intent, so it can open before
            // the details have loaded.
            Intent intent = new Intent(TicketLyDetailActivity.this, TicketImagerActivity.class);
            intent.putExtra("sceneryId", ticketId);
            startActivity(intent);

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
