/*
 * Lists hotels for the city, dates, keyword and price filter carried in the "calendar_search"
 * extra, fetched page by page from GetHotelList.aspx. initScreen requests page 1 in the
 * recommended order. The three sort buttons reset curentPage to 1 and request again with isClick
 * true, so updateView replaces the list instead of appending to it. Stopping a scroll with the
 * footer visible sends message 0 to mHandler, which after 300 ms requests the next page in
 * whichever sort mode is current. count, curentPage, the loading flag and the three mode flags are
 * shared by these paths, and the footer is removed once count reaches the server's total.
 */
package com.android.sp.travel.ui.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItem;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店搜索
 */
public class HotelSearchActivity extends TravelActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "HotelSearchActivity";
    private HotelSearchAdapter adapter;
    /**
     * count mirrors mHotelItems.size() after each response and is also the footer's list position;
     * lastItem is the last visible position reported by onScroll.
     */
    private int count, lastItem;
    /**
     * Set when a scroll-triggered load starts and cleared in the request's onFinish, so a second
     * load cannot start while one is pending.
     */
    private boolean loading;
    private View moreView;
    private long mExitTime;
    private TextView mEmpty;
    private HotelMainSearch mSearch;
    private Context mContext;
    private int mScreenWidth;
    private long EXIT_TIME_QUANTUM = 2000;
    /**
     * curentPage is the page sent with the next request; updateView increments it after every
     * successful response, and each sort click resets it to 1.
     */
    private int pageSize = 10, curentPage = 1;
    private ImageButton mBack;
    private ListView listView;
    private List<HotelItem.HotelSearchsItem> mHotelItems = new ArrayList<HotelItem.HotelSearchsItem>();
    private TextView mPushText, mPriceText, mSalesText, title;
    private View mPush, mPrice, mSales;
    private ImageView mHot, mSort;
    /**
     * Exactly one of these is true after any sort click, and mHandler reads them to repeat the
     * current sort for the next page; recommended is the starting mode.
     */
    private boolean mPushT = true, mPrcieT, mHotT;
    HotelItem hotelItem;
    /**
     * Click counters for the price and sales buttons; the parity of mPriceNum picks the price
     * direction.
     */
    private int mPriceNum, mHotNum;

    @Override
    @SuppressLint("NewApi")
    protected void initScreen() {
        // May be null, in which case doSearch sends no request at all.
        mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
        mContext = this;
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // Sent to the server as "pixels" with every request.
        mScreenWidth = mDisplay.getWidth();
        initView();
        // First page in recommended order, appended to the still-empty list.
        doSearch(1, 1, false);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.header_tv_text_content);
        title.setText("酒店搜索");
        mSort = (ImageView) findViewById(R.id.hotel_price_sort);
        mHot = (ImageView) findViewById(R.id.hotel_hot);
        mPushText = (TextView) findViewById(R.id.hotel_sort_by_push_text);
        mPushText.setTextColor(getResources().getColor(R.color.common_color));
        mPriceText = (TextView) findViewById(R.id.hotel_sort_by_price_text);
        mSalesText = (TextView) findViewById(R.id.hotel_sort_by_sales_text);
        moreView = getLayoutInflater().inflate(R.layout.list_more_load, null);
        listView = (ListView) findViewById(R.id.hotel_search_list);
        listView.addFooterView(moreView, null, false); // not selectable: its position indexes no item
        adapter = new HotelSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        mEmpty = new TextView(this);
        mEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmpty.setPadding(1, 0, 3, 1);
        mEmpty.setGravity(Gravity.CENTER);
        mEmpty.setTextColor(getResources().getColor(R.color.common_titel_text_size));
        mEmpty.setTextSize(16);
        ((ViewGroup) listView.getParent()).addView(mEmpty);
        // mEmpty was added to the list's parent just above so it can be drawn; the ListView shows
        // it whenever the adapter has no items.
        listView.setEmptyView(mEmpty);
        mBack = (ImageButton) findViewById(R.id.backs);
        mPush = findViewById(R.id.hotel_sort_by_recommend);
        mPush.setBackgroundResource(R.drawable.bt_sort_select);
        mPrice = findViewById(R.id.hotel_sort_by_price);
        mSales = findViewById(R.id.hotel_sort_by_sales);
        mBack.setOnClickListener(this);
        mPush.setOnClickListener(this);
        mPrice.setOnClickListener(this);
        mSales.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page session to the analytics agent, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row, footer included. With 10 items the footer is position 10,
        // so with firstVisibleItem 5 and 6 rows visible, lastItem is 5 + 6 - 1 = 10, equal to
        // count.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only once scrolling stops with the footer in view. After the footer is removed the highest position is count - 1, so no further loads
        // start.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE && !loading) {
            loading = true;
            moreView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(0);

        }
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
    protected int initPageLayoutID() {
        return R.layout.hotelsearch;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The delay only defers the request; the footer check below runs at once
                    // against the pages already loaded.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (mPushT) {
                                doSearch(1, 1, false);
                            } else if (mPrcieT) {
                                doSearch(2, mPriceNum % 2 == 1 ? 0 : 1, false); // the direction of the last price click
                            } else if (mHotT) {
                                if (mHotNum % 2 == 1) {
                                    doSearch(3, 0, false);
                                } else if (mHotNum % 2 == 0) {
                                    doSearch(3, 0, false); // as the sales click, which always sends 0
                                }
                            }
                            // Refreshes with the items already present; the new page is added
                            // later by updateView when its response arrives.
                            adapter.notifyDataSetChanged();
                            moreView.setVisibility(View.GONE);
                        }
                    }, 300);
                    // hotelItem stays null until the first response has been parsed.
                    if (hotelItem != null && count == hotelItem.total) {
                        listView.removeFooterView(moreView);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * sorttype is 1, 2 or 3 for the recommended, price and sales buttons, and sort is the
     * direction flag. isClick true makes the response replace the list. Nothing is sent when
     * mSearch is null.
     */
    private void doSearch(int sorttype, int sort, final boolean isClick) {
        RequestParams re = new RequestParams();
        if (mSearch != null) {
            re.put("city", mSearch.city.cityName);
            re.put("cityId", mSearch.city.cityID);
            re.put("startDay", Util.stringTodata(mSearch.startDay));
            re.put("endDay", Util.stringTodata(mSearch.endDay));
            re.put("sorttype", String.valueOf(sorttype));
            re.put("sort", String.valueOf(sort));
            re.put("curentPage", String.valueOf(curentPage));
            re.put("pageSize", String.valueOf(pageSize));
            // key and priceFag are sent only when non-empty; the other parameters go with every
            // request.
            if (!Util.isEmpty(mSearch.keyWord)) {
                re.put("key", mSearch.keyWord);
            }
            if (!Util.isEmpty(mSearch.priceFag)) {
                re.put("priceFag", mSearch.priceFag);
            }
            re.put("pixels", String.valueOf(mScreenWidth));
            HttpClient.getInstance().postlv("GetHotelList.aspx?", re, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The response is passed on as a string, and updateView parses it again
                    // through HotelItem.GetHotelItem.
                    updateView(response.toString(), isClick);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Hides the footer spinner; the list and curentPage are left unchanged, so a
                    // later load asks for the same page again.
                    moreView.setVisibility(View.GONE);
                    showCustomToast(getString(R.string.net_error));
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
                    // Cleared only here, so no new scroll-triggered load starts until this request
                    // finishes.
                    loading = false;
                }

            });

        }
    }

    private void updateView(String st, boolean isClick) {
        // Incremented before parsing, so the next load asks for the following page whatever this
        // response holds.
        curentPage++;
        hotelItem = HotelItem.GetHotelItem(st);
        List<HotelItem.HotelSearchsItem> tmpList = hotelItem.mSearchsItems;
        // A sort click clears the old results only now, when the first page of the new order has
        // arrived, so the old list stays on screen meanwhile.
        if (isClick) {
            mHotelItems.clear();
            if (listView.getFooterViewsCount() == 0) listView.addFooterView(moreView, null, false); // a new sort pages again
        }
        count = adapter.getCount();
        for (int i = 0; i < tmpList.size(); i++) {
            mHotelItems.add(tmpList.get(i));
        }
        // For example, with a total of 23 and pageSize 10, count is 10, 20 and then 23 after pages
        // 1, 2 and 3, and only the third response removes the footer.
        count = mHotelItems.size();
        adapter.notifyDataSetChanged();
        // Set only once a response arrives, so no text shows while the first page is loading.
        mEmpty.setText("您搜索的产品正在洽谈策划中，敬请期待！先看看我们其他精选产品!");
        if (count == hotelItem.total) {
            listView.removeFooterView(moreView);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // No header views are added and the footer is not selectable, so position indexes
        // mHotelItems directly.
        HotelItem.HotelSearchsItem item = mHotelItems.get(position);

        Intent intent = new Intent();
        intent.putExtra("calendar_search", mSearch);
        intent.putExtra("hotel_productID", mHotelItems.get(position).productID);
        // isLY items open LyHotelDetailActivity and all others HotelDetailActivity; both receive
        // the search and the product ID.
        if (item.isLY) {
            intent.setClass(HotelSearchActivity.this, LyHotelDetailActivity.class);
        } else {
            intent.setClass(HotelSearchActivity.this, HotelDetailActivity.class);

        }

        startActivity((intent));
    }

    /**
     * Reads mHotelItems directly, so notifyDataSetChanged must follow any change to that list.
     */
    private class HotelSearchAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public HotelSearchAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mHotelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mHotelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; the holder kept in the view's tag saves repeated findViewById
            // calls.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.hotelsearch_item, null);
                holder.titel = (TextView) view.findViewById(R.id.hotel_search_hotel_titel);
                holder.type = (TextView) view.findViewById(R.id.hotel_search_hotel_type);
                holder.memberPrice = (TextView) view.findViewById(R.id.hotel_search_hotel_menberPrice);
                holder.address = (TextView) view.findViewById(R.id.hotel_search_hotel_address);
                holder.photo = (NetworkImageView) view.findViewById(R.id.hotel_search_hotel_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.bindDate(mHotelItems.get(position));
            // Images load only on Wi-Fi, or on a mobile connection that Util.get3Gnet also
            // accepts. Otherwise the photo is hidden, and the else branch makes it visible again
            // for recycled rows.
            if (!Util.getWifiState(mContext) && !(Util.getMobileState(mContext) && Util.get3Gnet(mContext))) {
                holder.photo.setVisibility(View.GONE);
            } else {
                holder.photo.setVisibility(View.VISIBLE);
                holder.photo.setImageUrl(mHotelItems.get(position).imageUrl, UILApplication.getInstance().getImageLoader());
            }
            return view;
        }

    }

    class ViewHolder {
        TextView titel, type, marketPrice, memberPrice, address;
        NetworkImageView photo;

        public void bindDate(HotelItem.HotelSearchsItem item) {
            titel.setText(item.title);
            // Cleared on each bind so a recycled row keeps no earlier text.
            type.setText("");
            memberPrice.setText(item.memberPrice);
            address.setText(item.haddress);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.backs) {
            // Taps within 2 seconds of the last accepted one are dropped, so a double tap does not
            // go back twice.
            if (!CommonUtils.isFastDoubleClick()) {
                this.onBackPressed();
            }

        } else if (v.getId() == R.id.hotel_sort_by_recommend) {
            mPush.setBackgroundResource(R.drawable.bt_sort_select);
            mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
            mSales.setBackgroundResource(R.drawable.bt_sort_bg);
            mPushText.setTextColor(getResources().getColor(R.color.common_color));
            mPriceText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mSalesText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mPushT = true;
            mPrcieT = false;
            mHotT = false;
            curentPage = 1;
            doSearch(1, 1, true);

        } else if (v.getId() == R.id.hotel_sort_by_price) {
            mPriceNum++;
            mPrice.setBackgroundResource(R.drawable.bt_sort_select);
            mPush.setBackgroundResource(R.drawable.bt_sort_bg);
            mSales.setBackgroundResource(R.drawable.bt_sort_bg);

            mPushText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mPriceText.setTextColor(getResources().getColor(R.color.common_color));
            mSalesText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mPushT = false;
            mPrcieT = true;
            mHotT = false;
            curentPage = 1;

            // Odd counts ask for sort 0 with the down icon, and even counts ask for sort 1 with
            // the up icon and reset the counter: clicks 1, 2 and 3 give 0, 1 and 0.
            if (mPriceNum % 2 == 1) {
                doSearch(2, 0, true);
                mSort.setImageResource(R.drawable.bt_down);
            } else if (mPriceNum % 2 == 0) {
                doSearch(2, 1, true);
                mPriceNum = 0;
                mSort.setImageResource(R.drawable.bt_up);
            }
        } else if (v.getId() == R.id.hotel_sort_by_sales) {
            // mHotNum is counted, but every sales click sends sort 0 and shows the down icon.
            mHotNum++;
            mSales.setBackgroundResource(R.drawable.bt_sort_select);
            mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
            mPush.setBackgroundResource(R.drawable.bt_sort_bg);
            mPushText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mPriceText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
            mSalesText.setTextColor(getResources().getColor(R.color.common_color));
            mPushT = false;
            mPrcieT = false;
            mHotT = true;
            curentPage = 1;
            doSearch(3, 0, true);
            mHot.setImageResource(R.drawable.bt_down);
        }

    }

    /**
     * lastClickTime is static, so the 2-second window is shared by every caller in the process.
     */
    public static class CommonUtils {

        private static long lastClickTime;

        public static boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // True only for a click strictly between 0 and 2000 ms after the last accepted click,
            // whose time is not updated here. For example, after a click accepted at 1000, a click
            // at 2500 returns true, and one at 3100 returns false and becomes the new reference.
            if (0 < timeD && timeD < 2000L) {

                return true;
            }
            lastClickTime = time;
            return false;
        }
    }
}
