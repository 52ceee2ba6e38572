/*
 * Shows one hotel's details and its bookable rooms in a single list: a header view with photo,
 * dates, address and facility icons, then room rows, then a load-more footer. Data arrives in two
 * chained posts: the hotel info request runs first, and only its success starts the room request.
 * The room request's success fills the header and appends one page of rooms to mPricePolicys, the
 * list the room adapter reads. Scrolling to the footer while no request is running asks for the
 * next page through mHandler, while new dates from the calendar screen reset to page one and
 * replace the list. A content-provider loader and the star button share the bl flag, which stays
 * true until the hotel is known to be saved as a favourite.
 */
package com.android.sp.travel.ui.hotel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItemLy;
import com.android.sp.travel.bean.HotelItemRoomLy;
import com.android.sp.travel.bean.HotelItemRoomLy.AllPricePolicy;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.MergeAdapter;
import com.android.sp.travel.ui.common.TravelCalendarActivity;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.FixGridLayout;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LyHotelDetailActivity extends TravelFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnScrollListener {
    private final static String TAG = LyHotelDetailActivity.class.getSimpleName();

    /**
     * Extras key under which a room's AllPricePolicy is passed to LyHotelOrderCommitActivity.
     */
    public final static String HOUSE_ITEM = "house_item";

    private LayoutInflater inflater;
    private String mProductID;
    private NetworkImageView mBig_house_image;
    private TextView mStartDate, mTitle;
    private TextView mEndDate;
    private TextView mAddress;
    private TextView mProName, mStart;
    private houseListAdapter mAdapter;
    private ListView listView;
    private MergeAdapter mMergeAdapter;
    private FixGridLayout mTaGridLayout;
    private HotelItemLy mInfoItemLy;
    private Calendar mCalendar;
    private View mInfoTopView;
    private View mInfoLayout, mDataLayout;

    private Context mContext;
    private Button mDaySetting;
    /**
     * Backing list of rooms for houseListAdapter, which reads it directly, so each change is
     * followed by notifyDataSetChanged on both adapters; it is cleared only when new dates are
     * applied and otherwise only grows.
     */
    private List<AllPricePolicy> mPricePolicys = new ArrayList<AllPricePolicy>();
    private LinearLayout mTopRight;
    private ImageButton mBack;
    private View moreView;
    /**
     * Set by onScroll to the last visible list position minus one; with the header at position 0
     * it equals count exactly when the footer row is on screen.
     */
    private int lastItem;
    /**
     * Number of rooms held after the latest page; compared with lastItem to detect the footer and
     * with itemRoomLy.totalCount to stop paging.
     */
    private int count;
    /**
     * True from the moment a page load is triggered until the room request finishes, on success or
     * failure, so one scroll to the bottom starts only one request.
     */
    private boolean loading;
    // Loads the next page of rooms after the list has been scrolled to the bottom
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The next-page fetch runs 300 ms later with the dates read back from the
                    // labels minus their three-character prefix; false makes updateView append
                    // instead of replace. The notify calls and the hidden footer take effect right
                    // after the request is sent, not after its response.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getHotelRooms(mStartDate.getText().toString().substring(3),
                                    mEndDate.getText().toString().substring(3), false);
                            mAdapter.notifyDataSetChanged();
                            mMergeAdapter.notifyDataSetChanged();
                            moreView.setVisibility(View.GONE);
                        }
                    }, 300);
                    // This runs immediately, before the delayed fetch returns, so it compares
                    // count and totalCount from the previous response. Once every room the server
                    // reported is loaded the footer goes, which also stops further loads because
                    // lastItem can then reach at most count minus one.
                    if ((itemRoomLy != null) && (count == itemRoomLy.totalCount)) {
                        listView.removeFooterView(moreView);
                    }
                    break;
            }
        }
    };
    private List<Date> dates = new ArrayList<Date>();
    /**
     * True while the hotel is not known to be a favourite; set false by the loader or by a
     * successful insert, after which the star only shows a toast.
     */
    public boolean bl = true;
    private LoaderManager manager;
    private int pageSize = 5;
    /**
     * 1-based page number sent with each room request; showUpdateView resets it to 1 and
     * updateView advances it after every room response.
     */
    private int curentPage = 1;
    private ImageButton mHeaderIbnRightFavorite;

    public HotelMainSearch mSearch;

    @Override
    protected void initPage() {
        // The search read here only decides the default; showUpdateView reads calendar_search from
        // the intent again. When none was passed, true makes showUpdateView fill today and
        // tomorrow as the stay.
        mProductID = getIntent().getStringExtra("hotel_productID");
        mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
        mCalendar = Calendar.getInstance();
        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        initView();
        querydbfav(getIntent().getExtras()); // the star shows the saved state, as on HotelDetailActivity
        // Set before showUpdateView, whose request callbacks read mContext for the network checks
        // and the facility icons.
        mContext = this;

        if (mSearch != null) {
            showUpdateView(getIntent(), false, false);
        } else {
            showUpdateView(getIntent(), true, false);
        }
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * Builds the one list the screen uses: the top view is added to the MergeAdapter before the
     * room adapter, so the header sits at position 0, rooms follow, and the footer comes last.
     */
    private void initView() {
        mMergeAdapter = new MergeAdapter();
        mAdapter = new houseListAdapter(this);
        mPricePolicys = new ArrayList<AllPricePolicy>();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = (ListView) findViewById(R.id.hotel_detail_list);

        moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
        listView.addFooterView(moreView, null, false); // not selectable: its position indexes no room
        mInfoTopView = inflater.inflate(R.layout.hotel_detail_top_ly, null);
        mBig_house_image = (NetworkImageView) mInfoTopView.findViewById(R.id.hotel_house_detail_img);
        mStartDate = (TextView) mInfoTopView.findViewById(R.id.hotel_house_detail_startday);
        mEndDate = (TextView) mInfoTopView.findViewById(R.id.hotel_house_detail_endday);
        mAddress = (TextView) mInfoTopView.findViewById(R.id.hotel_detail_address);
        mAddress.setOnClickListener(this);
        mInfoLayout = mInfoTopView.findViewById(R.id.hotel_detail_info);
        mInfoLayout.setOnClickListener(this);
        mDataLayout = mInfoTopView.findViewById(R.id.hotel_house_data_layout);
        mProName = (TextView) mInfoTopView.findViewById(R.id.hotel_detail_name_lv);
        mStart = (TextView) mInfoTopView.findViewById(R.id.hotel_detail_name_leve);
        mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
        mTopRight.setVisibility(View.VISIBLE);
        mTopRight.setBackgroundResource(R.drawable.bt_bg);
        mBack = (ImageButton) findViewById(R.id.backs);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.header_tv_text_content);
        mTitle.setText("详  情");
        mHeaderIbnRightFavorite = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
        mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);

        mDaySetting = (Button) mInfoTopView.findViewById(R.id.hotel_house_detail_data_setting);
        mTaGridLayout = (FixGridLayout) mInfoTopView.findViewById(R.id.hotel_tag_grd);
        mTaGridLayout.removeAllViewsInLayout();
        mDaySetting.setOnClickListener(this);

        // This order fixes the positions that onScroll and the footer check in mHandler depend on.
        mMergeAdapter.addView(mInfoTopView);
        mMergeAdapter.addAdapter(mAdapter);
        listView.setAdapter(mMergeAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: header at 0, five rooms at 1 to 5, footer at 6; with the first visible at 2 and
        // five rows visible, the last is 6, so lastItem is 5, which equals count.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the footer showing and no request running; loading
        // stays true until getHotelRooms finishes.
        if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !loading) {
            loading = true;
            Log.i(TAG, "拉到最底部");
            moreView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Starts loader 1000 with the intent extras as its arguments; the callbacks read
     * hotel_productID from them to build the favourite URI.
     */
    private void querydbfav(Bundle extras) {

        manager = getSupportLoaderManager();
        manager.initLoader(1000, extras, callbacks);

    }

    /**
     * Looks this product up in the favourites provider by appending its id to the fav URI; any
     * returned row selects the star and sets bl false. The cursor is only counted, never read.
     */
    private LoaderCallbacks<Cursor> callbacks = new LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            Uri mUri = null;
            // The key is checked on the intent but read from the loader arguments, which
            // querydbfav passes as those same extras; this also overwrites mProductID.
            if (getIntent().getExtras().containsKey("hotel_productID")) {

                mProductID = arg1.getString("hotel_productID");
                mUri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + mProductID);

            }
            CursorLoader cur = new CursorLoader(LyHotelDetailActivity.this, mUri, null, null, null, null);
            return cur;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
            if (arg1.getCount() > 0) {
                mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
                bl = false;
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.d("ssssssssssss", mPricePolicys.get(position).roomName);
    }

    @Override
    protected void initAnim() {

    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initOnClicker() {
        mHeaderIbnRightFavorite.setOnClickListener(new MyFavTitleOnClicker());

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

    @Override
    protected int initPageLayoutID() {
        return R.layout.hotel_product_info;
    }

    /**
     * First step of every load: fetches hotel info for mProductID into mInfoItemLy and only on
     * success requests the room page with the same dates and flag. On failure a toast is shown, no
     * room request is made and the list keeps its earlier rooms.
     */
    private void doSearch(final String startDay, final String endDay, final boolean isDataSetting) {

        RequestParams params = new RequestParams();
        params.put("productID", mProductID);

        HttpClient.getInstance().postlv("GetHotelInfo.aspx?", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mInfoItemLy = HotelItemLy.getItem(response.toString());
                getHotelRooms(startDay, endDay, isDataSetting);
            }

            // Each of the two chained requests opens the loading dialog in onStart and closes it
            // in onFinish.
            public void onStart() {
                showLoadingDialog("正在加载资源....");
                super.onStart();
            }

            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                showCustomToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Parsed room response of the latest page; its totalCount is the room total the handler
     * compares with count.
     */
    HotelItemRoomLy itemRoomLy;

    /**
     * Posts the stay dates with curentPage and pageSize; the response goes to updateView, which
     * reads mInfoItemLy, so this call follows doSearch's success or an earlier full load.
     */
    private void getHotelRooms(String startDay, String endDay, final boolean isDataSetting) {
        RequestParams params = new RequestParams();
        params.put("productID", mProductID);
        params.put("startDate", startDay);
        params.put("endDate", endDay);
        params.put("curentPage", String.valueOf(curentPage));
        params.put("pageSize", String.valueOf(pageSize));
        HttpClient.getInstance().postlv("GetHotelRooms.aspx?", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (mInfoItemLy != null && !Util.isEmpty(mInfoItemLy.imageUrl)) {
                    // The hotel photo loads only on Wi-Fi, or on mobile data when the 3G check
                    // passes, and is hidden otherwise; && binds tighter than ||, so this reads
                    // wifi || (mobile && 3G).
                    if (Util.getWifiState(mContext) || Util.getMobileState(mContext) && Util.get3Gnet(mContext)) {
                        mBig_house_image.setImageUrl(mInfoItemLy.imageUrl, UILApplication
                                .getInstance().getImageLoader());
                        mBig_house_image.setVisibility(View.VISIBLE);
                    } else {
                        mBig_house_image.setVisibility(View.GONE);
                    }
                }
                updateView(response.toString(), isDataSetting);
            }

            public void onStart() {
                showLoadingDialog("正在加载资源....");
                super.onStart();
            }

            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // Cleared on success and failure alike, which re-enables the scroll trigger.
                loading = false;
            }

            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                showCustomToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Facility icons built by updateView; updateTag replaces the grid's children with this list.
     */
    List<ImageView> views = new ArrayList<ImageView>();

    void updateTag() {
        mTaGridLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            mTaGridLayout.addView(views.get(i));
        }
    }

    /**
     * Fills the header from mInfoItemLy, rebuilds the facility icons, then merges the room page
     * into mPricePolicys and refreshes both adapters.
     */
    private void updateView(String response, boolean isDataSetting) {
        mDataLayout.setVisibility(View.VISIBLE);
        mAddress.setText(mInfoItemLy.address);
        mProName.setText(mInfoItemLy.title);
        mStart.setText(mInfoItemLy.star);
        mDaySetting.setText("修改");

        // Icons follow the order of the ly_hotel_tag array, not the server's order; each matching
        // spId adds one icon, and an id other than the five below adds an ImageView with no image.
        if (mInfoItemLy != null && mInfoItemLy.mSupport.size() > 0) {
            views.clear();
            List<String> tmp = Arrays.asList(getResources().getStringArray(R.array.ly_hotel_tag));
            for (int i = 0; i < tmp.size(); i++) {

                for (int j = 0; j < mInfoItemLy.mSupport.size(); j++) {

                    if (tmp.get(i).toString().equals(mInfoItemLy.mSupport.get(j).spId)) {
                        ImageView img = new ImageView(mContext);
                        img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        if (tmp.get(i).equals("386")) {
                            img.setImageResource(R.drawable.meeting);
                        } else if (tmp.get(i).equals("389")) {
                            img.setImageResource(R.drawable.airplane_servies);
                        } else if (tmp.get(i).equals("392")) {
                            img.setImageResource(R.drawable.parking_free);
                        } else if (tmp.get(i).equals("393")) {
                            img.setImageResource(R.drawable.parking);
                        } else if (tmp.get(i).equals("410")) {
                            img.setImageResource(R.drawable.wifi);
                        }
                        views.add(img);
                    }
                }
            }
            updateTag();
        }
        // New dates replace the list; paging appends to it.
        if (isDataSetting) {
            mPricePolicys.clear();
        }
        // Advanced before parsing, so the next scroll asks for the following page: the first load
        // sends 1, after which curentPage is 2.
        curentPage++;

        itemRoomLy = HotelItemRoomLy.getItemRoomLy(response);
        List<AllPricePolicy> tmpList = itemRoomLy.roomItems;
        count = mMergeAdapter.getCount();
        for (int i = 0; i < tmpList.size(); i++) {
            mPricePolicys.add(tmpList.get(i));

        }
        // count is the total rooms now held, for example 5 after the first page and 10 after the
        // second when both pages are full.
        count = mPricePolicys.size();
        mAdapter.notifyDataSetChanged();
        mMergeAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // The calendar screen returns its choice through onActivityResult under request code 0.
        if ((mDaySetting == v) || (v.getId() == R.id.hotel_house_data_layout)) {
            Intent intent = new Intent();
            intent.putExtra("calendar_search", mSearch);
            intent.setClass(this, TravelCalendarActivity.class);
            startActivityForResult(intent, 0);
        } else if (mBack == v) {
            // Cancels in-flight requests registered under self before finishing.
            HttpClient.getInstance().cancelRequest(self, true);
            finish();
        } else if (mInfoLayout == v) {
            Intent intent = new Intent();
            intent.putExtra("ly_info_bean", mInfoItemLy); // its info page: ReservationInformationActivity reads a HotelInfoItem
            intent.setClass(this, LyHotelInformationActivity.class);
            startActivity(intent);
        } else if (mAddress == v) {
            Bundle bundle = new Bundle();
            // Without both coordinates the tap does nothing.
            if (mInfoItemLy != null && !Util.isEmpty(mInfoItemLy.latitude) && !Util.isEmpty(mInfoItemLy.longitude)) {
                bundle.putString("Latitude", mInfoItemLy.latitude);
                bundle.putString("longitude", mInfoItemLy.longitude);
                bundle.putString("productName", mInfoItemLy.title);
                dispatch(ProductAddressMapActivity.class, bundle);
            }

        } else if (R.id.hotel_house_ly_top_layout == v.getId()) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("ly_info_bean", mInfoItemLy);
            dispatch(LyHotelInformationActivity.class, bundle);
        }

    }

    /**
     * Any result that carries data, whatever its request or result code, reloads with the returned
     * search: page 1, the footer restored and the room list replaced.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            showUpdateView(data, false, true);
        }
    }

    /**
     * Default stay of today and the day after mCalendar, parsed back from Util.getTimeAddOneDay's
     * yyyy-MM-dd text; if parsing fails only today is stored, and both labels then show the same
     * day.
     */
    private void initDates() {
        Date date = new Date();
        dates.clear();
        dates.add(date);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt = format.parse(Util.getTimeAddOneDay(mCalendar));
            dates.add(dt);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        mSearch.selectedDates.clear();
        // selectedDates now refers to the same list as dates, so the dates.clear() in the next
        // initDates call also empties mSearch.selectedDates.
        mSearch.selectedDates = dates;
    }

    /**
     * Central reload that takes the search from the given intent, or a new one, sets the check-in
     * and check-out labels from the first and last selected dates, resets to page 1 and starts
     * doSearch. The labels serve as both display and state: every request reads its dates back
     * from them with substring(3), so they must hold the prefix plus a date before this runs.
     */
    private void showUpdateView(Intent intent, boolean isInitData, boolean isDataSetting) {
        // 更新数据
        mSearch = (HotelMainSearch) intent.getSerializableExtra("calendar_search");
        if (mSearch == null) {
            mSearch = new HotelMainSearch();
        }
        if ((isInitData)) {
            initDates();
        }
        // With no selected dates the labels keep their previous text.
        if (mSearch.selectedDates.size() > 0) {
            Log.d("99999----", "" + mSearch.selectedDates.size());
            Calendar now = Calendar.getInstance();
            now.setTime(mSearch.selectedDates.get(0));
            mStartDate.setText("入住:" + Util.getNowTime(mSearch.selectedDates.get(0)));
            Calendar next = Calendar.getInstance();
            next.setTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1));
            mEndDate.setText("离店:" + Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1)));

        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        System.out.println("----33---add-----" + mStartDate.getText().toString());
        Log.e("sss===>>", mStartDate.getText().toString().substring(3));
        // The parsed date is only logged; a bad date prints a stack trace and loading continues.
        try {
            Date date = sdf.parse(mStartDate.getText().toString().substring(3));
            Log.d("-----------------", date + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Restores the footer the handler removed after the last page, so new dates can page
        // again.
        if (isDataSetting && listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(moreView, null, false);
        }
        // Reset before doSearch because updateView increments it after the first response.
        curentPage = 1;
        doSearch(mStartDate.getText().toString().substring(3), mEndDate.getText().toString()
                .substring(3), isDataSetting);

    }

    /**
     * Saves the hotel as a favourite through the content provider. Before hotel info has loaded a
     * tap does nothing, and the button is only marked saved when insert returns a URI; several
     * columns are stored as empty strings.
     */
    class MyFavTitleOnClicker implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (!bl) {
                showCustomToast("您已收藏");
            } else {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();

                if (mInfoItemLy != null) {
                    values.put("imageurl", mInfoItemLy.imageUrl);
                    values.put("productId", mInfoItemLy.productID);
                    values.put("productname", mInfoItemLy.title);
                    values.put("contentinstruction", "");
                    values.put("saleprice", mInfoItemLy.memberPrice);
                    values.put("originalprice", "");
                    values.put("buycount", "");
                    values.put("productype", mInfoItemLy.proTypeID);
                    values.put("address", mInfoItemLy.address);

                    Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
                    Uri result = resolver.insert(uri, values);

                    if (result != null) {
                        bl = false;
                        mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
                    }
                }

            }
        }
    }

    /**
     * Room row adapter whose getCount, getItem and getView all index mPricePolicys directly, so it
     * must be notified after that list changes.
     */
    private class houseListAdapter extends BaseAdapter {

        public houseListAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return mPricePolicys.size();
        }

        @Override
        public Object getItem(int position) {
            return mPricePolicys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.hotel_list_item_ly, null);
                holder.photo = (NetworkImageView) convertView.findViewById(R.id.hotel_house_info_image);
                holder.houseType = (TextView) convertView.findViewById(R.id.hotel_house_info_type);
                holder.menberPrice = (TextView) convertView.findViewById(R.id.hotel_house_info_menberPrice);
                holder.marketPrice = (TextView) convertView.findViewById(R.id.hotel_house_info_marketprice);
                holder.dscr = (TextView) convertView.findViewById(R.id.hotel_house_info_description);
                holder.buyBt = (Button) convertView.findViewById(R.id.hotel_house_info_buy);
                holder.buyType = (TextView) convertView.findViewById(R.id.hotel_item_buy_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bindData(mPricePolicys.get(position));
            // Same Wi-Fi or mobile-3G rule as the hotel photo; otherwise the row's photo is
            // hidden.
            if (Util.getWifiState(mContext) || Util.getMobileState(mContext) && Util.get3Gnet(mContext)) {
                holder.photo.setImageUrl(mPricePolicys.get(position).imageUrl, UILApplication.getInstance()
                        .getImageLoader());
                holder.photo.setVisibility(View.VISIBLE);
            } else {
                holder.photo.setVisibility(View.GONE);
            }

            // Each bind replaces the listener, so a recycled row opens the room at its current
            // position; tapping the row or its buy button starts the same order screen with the
            // same three extras.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendar_search", mSearch);
                    bundle.putSerializable("hotel_ly_info", mInfoItemLy);
                    bundle.putSerializable(HOUSE_ITEM, mPricePolicys.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(LyHotelDetailActivity.this, LyHotelOrderCommitActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    class ViewHolder {
        NetworkImageView photo;
        TextView houseType, marketPrice, dscr, menberPrice, buyType;
        Button buyBt;
        AllPricePolicy data;

        /**
         * Stores the room in data so the buy button, whose listener is replaced on every bind,
         * opens this room.
         */
        public void bindData(final AllPricePolicy item) {

            data = item;
            houseType.setText(item.roomName + item.policyName);
            menberPrice.setText(item.houseMemberPrice);
            dscr.setText(item.star);
            // Integer.valueOf throws NumberFormatException for text that is not an integer, null
            // included; only 1 shows the label.
            if (Integer.valueOf(item.guaranteeType) == 1) {
                buyType.setVisibility(View.VISIBLE);
            } else buyType.setVisibility(View.GONE); // a recycled row keeps no other room's label
            buyBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendar_search", mSearch);
                    bundle.putSerializable("hotel_ly_info", mInfoItemLy);
                    bundle.putSerializable(HOUSE_ITEM, data);
                    intent.putExtras(bundle);
                    intent.setClass(LyHotelDetailActivity.this, LyHotelOrderCommitActivity.class);
                    startActivity(intent);

                }
            });
        }
    }

    ImageLoadingListener animateFirstListener;

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; displayedImages is
     * static and synchronized, so it is shared by every instance and thread for the life of the
     * process and only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped and its URI not recorded, so a later successful load still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
