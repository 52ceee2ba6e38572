/*
 * Shows a hotel's booking notes: initData takes a HotelInfoItem from the launching intent's
 * RESERVATION_BEN extra, then initView copies its product, reservation and general text into three
 * TextViews. The item must be read before initView runs, because initView skips all text filling
 * when the item is null. The back button closes the screen, and onResume and onPause report
 * sessions to Umeng analytics.
 */
package com.android.sp.travel.ui.hotel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelInfoItem;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 酒店预定须知
 *
 */
public class ReservationInformationActivity extends TravelActivity {

    /**
     * Intent extra key under which the launcher must put a Serializable HotelInfoItem; the cast in
     * initData throws ClassCastException if another Serializable type is stored there.
     */
    public static final String RESERVATION_BEN = "resrvaction_ben";

    private TextView mTitle;

    private ImageButton mBack;

    private TextView mPrdInfo;
    private TextView mReservation;
    private TextView mInfo;

    private HotelInfoItem mInfoItem;

    @Override
    protected void initData() {
        // A missing extra yields null, which leaves all three texts as the layout defines them.
        mInfoItem = (HotelInfoItem) getIntent().getSerializableExtra(RESERVATION_BEN);
        initView();

        mTitle = (TextView) findViewById(R.id.header_tv_text_content);
        mTitle.setText("酒店详情");
    }


    private void initView() {
        mBack = (ImageButton) findViewById(R.id.backs);
        mBack.setOnClickListener(this);

        mPrdInfo = (TextView) findViewById(R.id.hotel_reservation_prodinfo);
        mReservation = (TextView) findViewById(R.id.hotel_reservation_reservation);
        mInfo = (TextView) findViewById(R.id.hotel_reservation_info);

        if (mInfoItem != null) {
            // Null or empty fields keep the layout's text. Doubly escaped curly-quote entities
            // become plain quotes, so "&amp;ldquo;Hi&amp;rdquo;" shows as "Hi" in straight quotes.
            if (!Util.isEmpty(mInfoItem.productinfo)) {
                String tmps = mInfoItem.productinfo.replace("&amp;ldquo;","\"").replace("&amp;rdquo;","\"");
                mPrdInfo.setText(tmps);
            }

            if (!Util.isEmpty(mInfoItem.reserveinfo)) {
                String tmps = mInfoItem.reserveinfo.replace("&amp;ldquo;","\"").replace("&amp;rdquo;","\"");
                mReservation.setText(tmps);
            }
            if (!Util.isEmpty(mInfoItem.info)) {
                String tmps = mInfoItem.info.replace("&amp;ldquo;","\"").replace("&amp;rdquo;","\"");
                mInfo.setText(tmps);
            }

        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares by reference, so only the back button wired in initView triggers onBackPressed;
        // super.onClick still sees every click first.
        if (mBack == v) {
            onBackPressed();
        }
    }


    @Override
    protected void initAnim() {

    }

    @Override
    protected void initOnClicker() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int initPageLayoutID() {

        return R.layout.hotel_reservation_information;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so analytics can time each visit to this
        // screen.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
