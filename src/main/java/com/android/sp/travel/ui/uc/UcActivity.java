/*
 * Runs the user-centre screen: it shows either a login prompt or the member's profile block, and
 * sends each tap to login, an order list, favourites, feedback or a phone call. Login state is
 * read from UserData each time rather than cached. initView sets the first visibility, update
 * re-applies it in onResume and after every child activity returns, and updateView fetches the
 * profile into mUserBean only while signed in. onClick(View) dispatches every registered view,
 * while onClick(int) handles the phone action sheet through the OnActionSheetSelected interface.
 */
package com.android.sp.travel.ui.uc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.order.FavoriteActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 用户中心
 */
public class UcActivity extends TravelActivity implements CompoundButton.OnCheckedChangeListener,
        ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {

    private LinearLayout mHotelLayout;
    private LinearLayout mTicketLayout;
    private LinearLayout mVacationLayout;
    private LinearLayout mConsumption;
    private LinearLayout mTravelGroup;
    private LinearLayout mFeckBack;
    private LinearLayout mFavoritesLayout;
    private LinearLayout mPhoneLayout;
    private LinearLayout mUserInfoLayout;
    private LinearLayout mUserLoginLayout;
    private TextView mHeaderTvTextContent;
    private Button mLogin;
    private Button mRegister;
    private ImageButton mBack;
    /**
     * Set to this in initScreen before initView runs; used as the Context for Intents and UserData
     * calls.
     */
    private Context mContext;
    private LinearLayout mTopRight;
    private TextView mPhone;
    private TextView mEmail;
    private TextView mName;
    /**
     * Filled only by a successful updateView response and handed to UserInfoActivity; null until
     * then.
     */
    private UserBean mUserBean;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_uc_index;
    }

    @Override
    protected void initScreen() {
        mContext = this;
        initView();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.backs);
        // The back button's icon is replaced by a transparent drawable, and this method gives it
        // no click listener.
        mBack.setImageResource(R.drawable.transparent);
        mBack.setBackgroundResource(R.drawable.bt_bg);
        mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
        mHeaderTvTextContent.setText("个人中心");
        mLogin = (Button) findViewById(R.id.uc_login_bt);
        mLogin.setOnClickListener(this);
        mVacationLayout = (LinearLayout) findViewById(R.id.vacation_order_view);
        mHotelLayout = (LinearLayout) findViewById(R.id.hotel_order_view);
        mTicketLayout = (LinearLayout) findViewById(R.id.ticket_order_view);
        mConsumption = (LinearLayout) findViewById(R.id.consumption_view);
        mFavoritesLayout = (LinearLayout) findViewById(R.id.user_setting_favorites);
        mFeckBack = (LinearLayout) findViewById(R.id.user_feceback_view);
        mPhoneLayout = (LinearLayout) findViewById(R.id.user_phone_view);
        mTravelGroup = (LinearLayout) findViewById(R.id.travel_group_order_view);
        mUserInfoLayout = (LinearLayout) findViewById(R.id.uc_user_info_layout);
        mUserInfoLayout.setOnClickListener(this);
        mUserLoginLayout = (LinearLayout) findViewById(R.id.uc_user_login_layout);
        mUserLoginLayout.setOnClickListener(this);
        // Initial visibility follows the stored login state; update() repeats the same switch
        // later so the screen follows logins made in child screens.
        if (UserData.isLogin(this)) {
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mUserLoginLayout.setVisibility(View.GONE);
        } else {
            mUserLoginLayout.setVisibility(View.VISIBLE);
            mUserInfoLayout.setVisibility(View.GONE);
        }
        // The header's right-hand button serves as the register entry; update() sets its text,
        // colour and visibility.
        mRegister = (Button) findViewById(R.id.header_iv_right_for_left);
        mRegister.setBackgroundResource(R.drawable.bt_bg);
        // 用户信息
        mPhone = (TextView) findViewById(R.id.user_uc_user_info_phone);
        mEmail = (TextView) findViewById(R.id.user_uc_user_info_email);
        mName = (TextView) findViewById(R.id.user_uc_user_info_name);
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mVacationLayout.setOnClickListener(this);
        mHotelLayout.setOnClickListener(this);
        mTicketLayout.setOnClickListener(this);
        mConsumption.setOnClickListener(this);
        mFavoritesLayout.setOnClickListener(this);
        mFeckBack.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mTravelGroup.setOnClickListener(this);
        mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
        mTopRight.setVisibility(View.VISIBLE);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Register and login both open UserLoginAndRegisterActivity and differ only in passing
        // register_bl instead of login_bl. Starting for a result makes onActivityResult refresh
        // the header when it returns.
        if (mRegister == v) {
            Intent i = new Intent();
            i.putExtra("register_bl", true);
            i.putExtra("login_form", true);
            i.setClass(this, UserLoginAndRegisterActivity.class);
            startActivityForResult(i, 0);
        } else if (mVacationLayout == v) {
            if (!UserData.isLogin(this)) {
                Intent i = new Intent();
                i.putExtra("login_form", true);
                i.putExtra("login_bl", true);
                i.setClass(this, UserLoginAndRegisterActivity.class);
                startActivityForResult(i, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("order_type", UserOrderActivity.TYPE_VACATION);
                intent.setClass(mContext, UserOrderActivity.class);
                startActivityForResult(intent, 0);
            }

        } else if (mHotelLayout == v) {
            if (!UserData.isLogin(this)) {
                Intent i = new Intent();
                i.putExtra("login_form", true);
                i.putExtra("login_bl", true);
                i.setClass(this, UserLoginAndRegisterActivity.class);
                startActivityForResult(i, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("order_type", UserOrderActivity.TYPE_HOTEL);
                intent.setClass(mContext, UserOrderActivity.class);
                startActivityForResult(intent, 0);
            }

        } else if (mTravelGroup == v) {
            if (!UserData.isLogin(this)) {
                Intent i = new Intent();
                i.putExtra("login_form", true);
                i.putExtra("login_bl", true);
                i.setClass(this, UserLoginAndRegisterActivity.class);
                startActivityForResult(i, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("order_type", UserOrderActivity.TYPE_TRAVEL_GROUP);
                intent.setClass(mContext, UserOrderActivity.class);
                startActivityForResult(intent, 0);
            }

        } else if (mTicketLayout == v) {
            if (!UserData.isLogin(this)) {
                Intent i = new Intent();
                i.putExtra("login_form", true);
                i.putExtra("login_bl", true);
                i.setClass(this, UserLoginAndRegisterActivity.class);
                startActivityForResult(i, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("order_type", UserOrderActivity.TYPE_TICKET);
                intent.setClass(mContext, UserOrderActivity.class);
                startActivityForResult(intent, 0);
            }

        } else if (mConsumption == v) {
            if (!UserData.isLogin(this)) {
                Intent i = new Intent();
                i.putExtra("login_form", true);
                i.putExtra("login_bl", true);
                i.setClass(this, UserLoginAndRegisterActivity.class);
                startActivityForResult(i, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("order_type", UserOrderActivity.TYPE_TICKET);
                intent.setClass(mContext, UserOrderActivity.class);
                startActivityForResult(intent, 0);
            }

        } else if (mFavoritesLayout == v) {
            Intent intent = new Intent();
            intent.setClass(this, FavoriteActivity.class);
            startActivity(intent);
        } else if (mFeckBack == v) {
            Intent intent = new Intent();
            intent.setClass(this, UserFeekBackActivity.class);
            startActivity(intent);
        } else if (mPhoneLayout == v) {
            // This activity is passed as the Context, the OnActionSheetSelected listener
            // (onClick(int) below) and the OnCancelListener for the sheet.
            ActionSheetView.showSheet(this, this, this, false);
        } else if (mLogin == v) {
            Intent i = new Intent();
            i.putExtra("login_form", true);
            i.putExtra("login_bl", true);
            i.setClass(this, UserLoginAndRegisterActivity.class);
            startActivityForResult(i, 0);
        } else if (mUserInfoLayout == v) {
            Intent intent = new Intent();
            intent.putExtra("user_data_bean", mUserBean);
            intent.setClass(this, UserInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // update() always runs to sync visibility. The profile request runs only for a signed-in
        // user, so each return to this screen refreshes name, phone and nickname.
        if (UserData.isLogin(mContext)) {
            update();
            updateView();
        } else {
            update();
        }
        MobclickAgent.onResume(this);
        // Logs the custom event home_tab_setting on every resume, not only on first open.
        MobclickAgent.onEvent(this, "home_tab_setting");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, since every child screen here is started with
        // request code 0. It re-checks login so that a sign-in or sign-out made there shows at
        // once.
        update();
    }

    private void update() {
        if (UserData.isLogin(this)) {
            mRegister.setVisibility(View.GONE);
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mUserLoginLayout.setVisibility(View.GONE);
        } else {
            // Signed out: the register button is shown with white 注册 text, and the login block
            // replaces the profile block.
            mRegister.setVisibility(View.VISIBLE);
            mRegister.setText("注册");
            mRegister.setTextColor(getResources().getColor(R.color.white));
            mUserLoginLayout.setVisibility(View.VISIBLE);
            mUserInfoLayout.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        RequestParams re = new RequestParams();
        // Only called when isLogin is true, so the stored user ID is expected to be present.
        re.put("memberID", UserData.getUserID(mContext));
        HttpClient.getInstance().post("API_v1_user_info.aspx?", re, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The whole response is re-serialised to a string and parsed by
                // UserBean.getUserBean.
                mUserBean = UserBean.getUserBean(response.toString());
                mPhone.setText(mUserBean.mobile);
                // mEmail displays the nickname, or a prompt asking the user to add one when it is
                // empty.
                if (Util.isEmpty(mUserBean.nick)) {
                    mEmail.setText("您还没添加，赶紧起个吧。");
                } else {
                    mEmail.setText(mUserBean.nick);
                }
                mName.setText(mUserBean.name);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the profile views keep their previous text and mUserBean is left
                // unchanged.
                showCustomToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(int whichButton) {
        // Index 0 is the first sheet option. ACTION_CALL dials directly instead of opening the
        // dialer, which needs the CALL_PHONE permission. Other indices do nothing.
        switch (whichButton) {
            case 0:
                String uri = "tel:" + "4000000000";
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse(uri));
                startActivity(call);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
