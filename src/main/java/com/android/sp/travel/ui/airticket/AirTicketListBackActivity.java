/*
 * Shows the return-leg flight list. The screen reads the cities, dates and position from the
 * launching intent, swaps the cities and posts a ticket search. SearchCallback stores the reply in
 * searchResult and pushes its items into TicketListAdapter. The time and price tabs hand the
 * adapter a re-sorted copy of that one result, and the search tab builds a bottom dialog of five
 * single-choice filter lists. The rows chosen there are kept in the index fields and chained by
 * applyFilters. The dialog's views are fields assigned only when the search tab is tapped, so the
 * filter handlers and resetFilters must run after that.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.model.SearchResult;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click, item-click, cancel and action-sheet listener, so every view and
 * list on the screen and in the search dialog reports to the two onClick methods and to
 * onItemClick, which tell sources apart by view id or row tag.
 */
public class AirTicketListBackActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        OnActionSheetSelected {
    /**
     * The launching intent's extras, kept because onItemClick adds the chosen flight to this same
     * bundle and forwards all of it to the detail screen.
     */
    Bundle extras;
    /**
     * Date strings as given in the extras; backDate is rewritten each time the date buttons move
     * the return day, and position is sent unchanged with every search.
     */
    String startDate, backDate, position;
    TextView dateText;
    City fromCity, toCity;
    /**
     * backCalendar is the return date currently shown and searched; minBackCalendar is derived
     * from startDate and is the bound at which the previous-date button stops moving back.
     */
    Calendar backCalendar, minBackCalendar;
    ListView ticketList;
    ImageButton phoneButton;
    HandyTextView searchTab;
    HandyTextView timeTab;
    HandyTextView priceTab;
    LayoutInflater inflater;
    /**
     * Latest parsed search reply, replaced whole on every successful response; sorting, filter
     * options and filtering read its items and build new lists from them instead of reordering it.
     */
    SearchResult searchResult;
    /**
     * Header rows of the five filter tabs inside the search dialog; the selected one gets a white
     * background and the rest none.
     */
    RelativeLayout timeLayout, airlineLayout, aircraftLayout, cabinLayout, companyLayout;
    TicketListAdapter ticketAdapter;
    int filterType = 1;//1对应时间；2对应航班；3对应机型；4对应舱位；5对应公司
    /**
     * One adapter per filter list; the time options are fixed, the other four are rebuilt from
     * searchResult whenever their tab is opened.
     */
    FilterAdapter timeAdapter, airlineAdapter, aircraftAdapter, cabinAdapter, companyAdapter;
    /**
     * Marker icons, one per filter header (feeIcon belongs to time), visible while that filter has
     * a choice other than the first row.
     */
    ImageView feeIcon, airlineIcon, aircraftIcon, cabinIcon, companyIcon;
    /**
     * Chosen row in each filter list; 0 is the first row "不限" and means no filter, which is why
     * applyFilters and the markers test for values above 0.
     */
    int timeIndex, airlineIndex, aircraftIndex, cabinIndex, companyIndex;

    /**
     * 超函数，初始化视图。
     */
    @Override
    protected void initView() {
    }

    /**
     * 超函数，监听器初始化。
     */
    @Override
    protected void initListeners() {
    }

    /**
     * 超函数，布局获取。
     *
     * @return 布局。
     */
    @Override
    protected int getLayoutId() { // 重写父类的方法
        return R.layout.activity_airticket_list_layout;
    }

    /**
     * Built anew on every tap of the search tab, so the filter views below always belong to the
     * latest dialog.
     */
    Dialog searchDialog;

    /**
     * 数据初始化。
     */
    @Override
    protected void initData() {
        // toCity and fromCity must be present in the extras, since their fields are read at once
        // below without a null check.
        TextView titleNav = (TextView) findViewById(R.id.header_tv_text_content);
        inflater = LayoutInflater.from(this);
        extras = getIntent().getExtras();
        toCity = (City) extras.getSerializable("to");
        fromCity = (City) extras.getSerializable("from");
        startDate = extras.getString("start");
        backDate = extras.getString("back");

        position = extras.getString("position");
        Logg.d("fromCity==" + toCity.code + " fromCity==" + toCity.code + " toBackDate---" + backDate + " position===" + position);
        // The title names the return leg, so the outbound destination comes first: to=B and from=A
        // gives "B-A(回程)".
        titleNav.setText(toCity.name + "-" + fromCity.name + "(回程)");

        phoneButton = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
        phoneButton.setImageResource(R.drawable.phone);
        phoneButton.setVisibility(View.VISIBLE);
        // The click goes to onClick(View), which opens the action sheet whose choice arrives in
        // onClick(int).
        phoneButton.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.plan_date);
        ticketList = (ListView) findViewById(R.id.ticket_list);

        searchTab = (HandyTextView) findViewById(R.id.search);
        timeTab = (HandyTextView) findViewById(R.id.time);
        priceTab = (HandyTextView) findViewById(R.id.price);

        // The search tab starts selected, matching the reply order the adapter shows after a
        // search.
        searchTab.setSelected(true);
        searchTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);

        // minBackCalendar is built by shifting the start date by 1 through DateUtil and parsing
        // the result back; onClick compares the shown return date against it before moving back.
        backCalendar = DateUtil.parseDate(backDate);
        minBackCalendar = DateUtil.parseDate(DateUtil.shiftDate(DateUtil.parseDate(startDate), 1));

        dateText.setText(DateUtil.shiftDate(backCalendar, 0) + " "
                + DateUtil.getWeekday(backCalendar));

        // The adapter starts empty; rows appear only after SearchCallback delivers a reply and
        // resetList swaps in its items.
        ticketAdapter = new TicketListAdapter(this);
        ticketList.setAdapter(ticketAdapter);
        ticketList.setOnItemClickListener(this);

        // Searches for the return date received in the extras; the reply arrives later in
        // SearchCallback.
        searchTickets(backDate);
    }

    /**
     * Shows the current result ordered by departure time without reordering searchResult.items:
     * the items are copied into an array, insertion-sorted there and wrapped in a new list for the
     * adapter. With no result or no items nothing changes.
     */
    public void sortByTime() {
        if (searchResult == null || searchResult.items.size() <= 0) {
            return;
        }
        List<TicketItem> _list = searchResult.items;
        TicketItem[] array = _list.toArray(new TicketItem[_list.size()]);
        System.out.println("排序之前：");
        // Each item moves left past earlier items with a strictly later departure, so equal times
        // keep reply order; 09:00, 07:30, 09:00 becomes 07:30 and then the two 09:00 flights in
        // their original order.
        for (int i = 1; i < array.length; i++) {
            // array[i]为待排序元素，j为i-1
            TicketItem tempItem = array[i];
            int j = i - 1;
            // 这里使用2个现象来循环查找插入位置
            // 一是从后至前查找，二是待排序元素大于其他元素
            // 满足这2个情况时，需将其他元素后移动
            while (j >= 0
                    && DateUtil.parseTime(array[j].departTime).getTime() > DateUtil
                    .parseTime(tempItem.departTime).getTime()) {
                array[j + 1] = array[j];
                j--;
            }
            array[j + 1] = tempItem;
        }
        List<TicketItem> newList = new ArrayList<TicketItem>();
        System.out.println("排序之后：");
        for (int i = 0; i < array.length; i++) {
            Logg.d("----", array[i].departTime);
            newList.add(array[i]);
        }
        // The adapter gets the sorted copy; choosing the search tab later restores
        // searchResult.items in reply order.
        ticketAdapter.items = newList;
        ticketAdapter.notifyDataSetChanged();
    }

    /**
     * Same copy-and-insertion-sort as sortByTime, keyed on price parsed with Integer.valueOf; a
     * price string that is not a decimal integer makes it throw NumberFormatException. Equal
     * prices keep reply order, so 800, 650, 800 becomes 650, 800, 800.
     */
    public void sortByPrice() {
        if (searchResult == null || searchResult.items.size() <= 0) {
            return;
        }
        List<TicketItem> _list = searchResult.items;
        TicketItem[] array = _list.toArray(new TicketItem[_list.size()]);
        System.out.println("排序之前：");
        for (int i = 1; i < array.length; i++) {
            // array[i]为待排序元素，j为i-1
            TicketItem tempItem = array[i];
            int j = i - 1;
            // 这里使用2个现象来循环查找插入位置
            // 一是从后至前查找，二是待排序元素大于其他元素
            // 满足这2个情况时，需将其他元素后移动
            while (j >= 0
                    && Integer.valueOf(array[j].price) > Integer.valueOf(tempItem.price)) {
                array[j + 1] = array[j];
                j--;
            }
            array[j + 1] = tempItem;
        }
        List<TicketItem> newList = new ArrayList<TicketItem>();
        System.out.println("排序之后：");
        for (int i = 0; i < array.length; i++) {
            newList.add(array[i]);
        }
        ticketAdapter.items = newList;
        ticketAdapter.notifyDataSetChanged();
    }

    /**
     * 实现ActionClickListener接口方法（PhoneDialogHelper的dialog回应）。
     *
     * @param which 0代表拨打客服电话。
     */
    @Override
    public void onClick(int which) {
        // Called by the action sheet opened from the phone button; only choice 0 acts, placing a
        // call through callPhone, and other indexes are ignored.
        switch (which) {
            case 0:
                callPhone("4000000000", this);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件的实现监听。
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below then pick the source by view
        // id, except the phone button, which is matched by reference.
        super.onClick(v);

        if (v.getId() == R.id.backs) {
            onBackPressed();
        } else if (v == phoneButton) {
            ActionSheetView.showSheet(this, this, this, false);

        } else if (v.getId() == R.id.back_date) {
            // Moving back is allowed only while the shown return date is strictly later than
            // minBackCalendar; once it is not, the button disables itself and a message is shown
            // instead of a search.
            if (backCalendar.getTime().getTime() > minBackCalendar.getTime().getTime()) {
                // The new string is parsed back into backCalendar so the label and the next shift
                // start from it, then a search is posted for that date.
                backDate = DateUtil.shiftDateString(backCalendar, 1);
                Logg.d(backDate);
                backCalendar = DateUtil.parseDate(backDate);
                dateText.setText(DateUtil.shiftDateString(backCalendar, 0) + " "
                        + DateUtil.getWeekday(backCalendar));

                searchTickets(backDate);
            } else {
                findViewById(R.id.back_date).setEnabled(false);
                showMessage("回程日期不能早于出发日期!");
            }
        } else if (v.getId() == R.id.next_date) {
            // Any forward move re-enables the previous-date button that the bound check may have
            // disabled.
            if (!findViewById(R.id.back_date).isEnabled()) {
                findViewById(R.id.back_date).setEnabled(true);
            }
            // Shifts by 1 from the current backCalendar, re-parses, updates the label and searches
            // again; no upper bound is checked here.
            backDate = DateUtil.shiftDate(backCalendar, 1);
            Logg.d(backDate);
            backCalendar = DateUtil.parseDate(backDate);
            dateText.setText(DateUtil.shiftDate(backCalendar, 0) + " "
                    + DateUtil.getWeekday(backCalendar));

            searchTickets(backDate);
        } else if (v.getId() == R.id.search) {
            searchTab.setSelected(true);
            timeTab.setSelected(false);
            priceTab.setSelected(false);
            // Restores reply order before the dialog opens, undoing any time or price sort in the
            // list behind it.
            if (searchResult != null && searchResult.items.size() > 0) {
                ticketAdapter.items = searchResult.items;
                ticketAdapter.notifyDataSetChanged();
            }
            // A fresh dialog, layout and set of adapters is built on each tap, and resetFilters
            // below zeroes every index, so earlier choices are not carried over.
            searchDialog = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.airticket_search, null);

            timeLayout = (RelativeLayout) layout.findViewById(R.id.time_layout);
            airlineLayout = (RelativeLayout) layout.findViewById(R.id.hangban_layout);
            aircraftLayout = (RelativeLayout) layout.findViewById(R.id.jixing_layout);
            cabinLayout = (RelativeLayout) layout.findViewById(R.id.cangwei_layout);
            companyLayout = (RelativeLayout) layout.findViewById(R.id.gongsi_layout);

            feeIcon = (ImageView) layout.findViewById(R.id.fei);
            airlineIcon = (ImageView) layout.findViewById(R.id.hangban);
            aircraftIcon = (ImageView) layout.findViewById(R.id.jixing);
            cabinIcon = (ImageView) layout.findViewById(R.id.cangwei);
            companyIcon = (ImageView) layout.findViewById(R.id.gongsi);

            closeButton = (Button) layout.findViewById(R.id.close);
            clearButton = (Button) layout.findViewById(R.id.clear);
            doneButton = (Button) layout.findViewById(R.id.done);


            // Each filter list reports item clicks to onItemClick and uses single-choice mode, so
            // the tapped row stays checked until clearChoices.
            timeList = (ListView) layout.findViewById(R.id.time_list);
            timeList.setCacheColorHint(Color.WHITE);
            timeList.setOnItemClickListener(this);
            timeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            timeLayout.setBackgroundColor(Color.WHITE);
            timeAdapter = new FilterAdapter(this);
            timeList.setAdapter(timeAdapter);
            timeAdapter.options.clear();
            // Time options do not depend on the search reply, so they are filled now; the other
            // four lists stay empty until their tab is opened.
            timeAdapter.options = buildTimeOptions();
            timeAdapter.notifyDataSetChanged();

            airlineList = (ListView) layout.findViewById(R.id.hangban_list);
            airlineList.setCacheColorHint(Color.WHITE);
            airlineList.setOnItemClickListener(this);
            airlineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            airlineAdapter = new FilterAdapter(this);
            airlineList.setAdapter(airlineAdapter);

            aircraftList = (ListView) layout.findViewById(R.id.jixing_list);
            aircraftList.setCacheColorHint(Color.WHITE);
            aircraftList.setOnItemClickListener(this);
            aircraftList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            aircraftAdapter = new FilterAdapter(this);
            aircraftList.setAdapter(aircraftAdapter);

            cabinList = (ListView) layout.findViewById(R.id.cangwei_list);
            cabinList.setCacheColorHint(Color.WHITE);
            cabinList.setOnItemClickListener(this);
            cabinList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            cabinAdapter = new FilterAdapter(this);
            cabinList.setAdapter(cabinAdapter);

            companyList = (ListView) layout.findViewById(R.id.hangkong_list);
            companyList.setCacheColorHint(Color.WHITE);
            companyList.setOnItemClickListener(this);
            companyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            companyAdapter = new FilterAdapter(this);
            companyList.setAdapter(companyAdapter);


            //对话框大小设置
            layout.setMinimumWidth(10000);
            // Together with the large minimum width on the layout, bottom gravity pins the sheet
            // to the bottom edge and lets its content take as much width as the window allows; the
            // attributes are applied before the content is set.
            WindowManager.LayoutParams wl = searchDialog.getWindow()
                    .getAttributes();
            wl.x = 0;
            wl.y = -1000;
            wl.gravity = Gravity.BOTTOM;
            searchDialog.onWindowAttributesChanged(wl);
            // Touching outside does not close it; the close button, and done with a chosen filter,
            // dismiss it.
            searchDialog.setCanceledOnTouchOutside(false);
            searchDialog.setContentView(layout);
            // Starts the dialog on the time tab with every index at 0 and no markers before it is
            // shown.
            resetFilters();
            searchDialog.show();
        } else if (v.getId() == R.id.time) {
            searchTab.setSelected(false);
            timeTab.setSelected(true);
            priceTab.setSelected(false);
            // Sorting replaces the adapter list with a sorted copy of the full result, so any
            // filter applied before is dropped.
            sortByTime();
        } else if (v.getId() == R.id.price) {
            searchTab.setSelected(false);
            timeTab.setSelected(false);
            priceTab.setSelected(true);
            sortByPrice();
        } else if (v.getId() == R.id.time_layout) {
            // Each tab branch highlights its header, shows only its own list, sets filterType so
            // onItemClick stores the next tapped row in the matching index, and refills that
            // list's options.
            timeLayout.setBackgroundColor(Color.WHITE);
            airlineLayout.setBackgroundDrawable(null);
            aircraftLayout.setBackgroundDrawable(null);
            cabinLayout.setBackgroundDrawable(null);
            companyLayout.setBackgroundDrawable(null);

            timeList.setVisibility(View.VISIBLE);
            airlineList.setVisibility(View.GONE);
            aircraftList.setVisibility(View.GONE);
            cabinList.setVisibility(View.GONE);
            companyList.setVisibility(View.GONE);

            // Time options are rebuilt only to refresh the list; they are the same five entries
            // every time.
            filterType = 1;

            timeAdapter.options.clear();
            timeAdapter.options = buildTimeOptions();
            timeAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.hangban_layout) {
            airlineLayout.setBackgroundColor(Color.WHITE);
            timeLayout.setBackgroundDrawable(null);
            aircraftLayout.setBackgroundDrawable(null);
            cabinLayout.setBackgroundDrawable(null);
            companyLayout.setBackgroundDrawable(null);

            timeList.setVisibility(View.GONE);
            airlineList.setVisibility(View.VISIBLE);
            aircraftList.setVisibility(View.GONE);
            cabinList.setVisibility(View.GONE);
            companyList.setVisibility(View.GONE);

            filterType = 2;
            airlineAdapter.options.clear();
            // Airline options are rebuilt from the current searchResult, so airlineIndex refers to
            // this list; filterByAirline rebuilds it the same way to turn the index back into a
            // name.
            airlineAdapter.options = buildAirlineOptions();
            airlineAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.jixing_layout) {
            aircraftLayout.setBackgroundColor(Color.WHITE);
            timeLayout.setBackgroundDrawable(null);
            airlineLayout.setBackgroundDrawable(null);
            cabinLayout.setBackgroundDrawable(null);
            companyLayout.setBackgroundDrawable(null);

            timeList.setVisibility(View.GONE);
            airlineList.setVisibility(View.GONE);
            aircraftList.setVisibility(View.VISIBLE);
            cabinList.setVisibility(View.GONE);
            companyList.setVisibility(View.GONE);

            filterType = 3;
            aircraftAdapter.options.clear();
            // Same rebuild over aircraft models; filterByAircraft rebuilds it again to read the
            // chosen model.
            aircraftAdapter.options = buildAircraftOptions();
            aircraftAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.cangwei_layout) {
            cabinLayout.setBackgroundColor(Color.WHITE);
            timeLayout.setBackgroundDrawable(null);
            aircraftLayout.setBackgroundDrawable(null);
            airlineLayout.setBackgroundDrawable(null);
            companyLayout.setBackgroundDrawable(null);

            timeList.setVisibility(View.GONE);
            airlineList.setVisibility(View.GONE);
            aircraftList.setVisibility(View.GONE);
            cabinList.setVisibility(View.VISIBLE);
            companyList.setVisibility(View.GONE);

            filterType = 4;
            cabinAdapter.options.clear();
            // Cabin options merge the sub-cabin name into "经济舱", as buildCabinOptions does.
            cabinAdapter.options = buildCabinOptions();
            cabinAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.gongsi_layout) {
            companyLayout.setBackgroundColor(Color.WHITE);
            timeLayout.setBackgroundDrawable(null);
            aircraftLayout.setBackgroundDrawable(null);
            cabinLayout.setBackgroundDrawable(null);
            airlineLayout.setBackgroundDrawable(null);

            timeList.setVisibility(View.GONE);
            airlineList.setVisibility(View.GONE);
            aircraftList.setVisibility(View.GONE);
            cabinList.setVisibility(View.GONE);
            companyList.setVisibility(View.VISIBLE);

            filterType = 5;
            companyAdapter.options.clear();
            // Company names come from AirlineInfoUtil by airline code; filterByCompany compares
            // against the same lookup.
            companyAdapter.options = buildCompanyOptions();
            companyAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.close) {
            // Close clears every choice before dismissing; the list behind keeps whatever was last
            // applied.
            resetFilters();
            searchDialog.dismiss();
        } else if (v.getId() == R.id.clear) {
            // Clear resets choices and markers but leaves the dialog open and the ticket list as
            // it is.
            resetFilters();
        } else if (v.getId() == R.id.done) {
            // applyFilters runs first because it reads the indexes that resetFilters then sets
            // back to 0; it dismisses the dialog only when some index is above 0.
            applyFilters();
            resetFilters();
        }


    }

    Button closeButton;
    Button clearButton;
    Button doneButton;
    /**
     * The five filter lists of the search dialog, assigned when the search tab builds it;
     * resetFilters and the tab, close, clear and done branches dereference them, so they can only
     * run after that.
     */
    ListView timeList;
    ListView airlineList;
    ListView aircraftList;
    ListView cabinList;
    ListView companyList;

    /**
     * Returns the dialog to its starting state: time tab highlighted and shown, all markers
     * hidden, filterType back to 1, every index 0 and no checked rows. It needs the dialog views
     * assigned by the search tab.
     */
    private void resetFilters() {
        timeLayout.setBackgroundColor(Color.WHITE);
        airlineLayout.setBackgroundDrawable(null);
        aircraftLayout.setBackgroundDrawable(null);
        cabinLayout.setBackgroundDrawable(null);
        companyLayout.setBackgroundDrawable(null);

        timeList.setVisibility(View.VISIBLE);
        airlineList.setVisibility(View.GONE);
        aircraftList.setVisibility(View.GONE);
        cabinList.setVisibility(View.GONE);
        companyList.setVisibility(View.GONE);

        feeIcon.setVisibility(View.GONE);
        airlineIcon.setVisibility(View.GONE);
        aircraftIcon.setVisibility(View.GONE);
        cabinIcon.setVisibility(View.GONE);
        companyIcon.setVisibility(View.GONE);

        filterType = 1;
        timeIndex = 0;
        airlineIndex = 0;
        aircraftIndex = 0;
        cabinIndex = 0;
        companyIndex = 0;

        // clearChoices drops the checked rows; notifying each adapter redraws them so the radio
        // checks disappear.
        timeList.clearChoices();
        airlineList.clearChoices();
        aircraftList.clearChoices();
        cabinList.clearChoices();
        companyList.clearChoices();
        timeAdapter.notifyDataSetChanged();
        airlineAdapter.notifyDataSetChanged();
        aircraftAdapter.notifyDataSetChanged();
        cabinAdapter.notifyDataSetChanged();
        companyAdapter.notifyDataSetChanged();
    }

    /**
     * 按已选的筛选条件组合过滤机票列表。
     */
    private void applyFilters() {
        // With no result there is nothing to filter, and the dialog stays open.
        if (searchResult == null || searchResult.items.size() <= 0) {
            return;
        }

        List<TicketItem> filterItems = searchResult.items;
        List<TicketItem> filterList = new ArrayList<TicketItem>();

        // The branches cover every combination of chosen filters: the outer test picks the first
        // chosen filter in the order time, airline, aircraft, cabin, company, and the inner tests
        // pick which later ones to chain. Each filter runs on the previous one's output, starting
        // from null, which means the whole result. Example: airline 2 and cabin 1 chosen, the rest
        // 0, gives filterByCabin(filterByAirline(null)).
        if (timeIndex > 0) {
            if (airlineIndex > 0 && aircraftIndex > 0 && cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAircraft(filterByAirline(filterByTime(null)))));
            } else if (airlineIndex > 0 && aircraftIndex > 0 && cabinIndex > 0) {
                filterList = filterByCabin(filterByAircraft(filterByAirline(filterByTime(null))));
            } else if (airlineIndex > 0 && aircraftIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByAircraft(filterByAirline(filterByTime(null))));
            } else if (airlineIndex > 0 && cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAirline(filterByTime(null))));
            } else if (aircraftIndex > 0 && cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAircraft(filterByTime(null))));
            } else if (airlineIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByAirline(filterByTime(null)));
            } else if (airlineIndex > 0 && cabinIndex > 0) {
                filterList = filterByCabin(filterByAirline(filterByTime(null)));
            } else if (airlineIndex > 0 && aircraftIndex > 0) {
                filterList = filterByAircraft(filterByAirline(filterByTime(null)));
            } else if (aircraftIndex > 0 && cabinIndex > 0) {
                filterList = filterByCabin(filterByAircraft(filterByTime(null)));
            } else if (aircraftIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByAircraft(filterByTime(null)));
            } else if (cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByTime(null)));
            } else if (airlineIndex > 0) {
                filterList = filterByAirline(filterByTime(null));
            } else if (aircraftIndex > 0) {
                filterList = filterByAircraft(filterByTime(null));
            } else if (cabinIndex > 0) {
                filterList = filterByCabin(filterByTime(null));
            } else if (companyIndex > 0) {
                filterList = filterByCompany(filterByTime(null));
            } else {
                // Only time chosen: the result is the sorted bucket from filterByTime.
                filterList = filterByTime(null);
            }
            // Each branch scrolls to the top, shows the filtered list and closes the dialog; an
            // empty filtered list leaves an empty screen.
            ticketList.smoothScrollToPosition(0);
            ticketAdapter.items = filterList;
            ticketAdapter.notifyDataSetChanged();

            searchDialog.dismiss();
        } else if (airlineIndex > 0) {
            if (aircraftIndex > 0 && cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAircraft(filterByAirline(null))));
            } else if (aircraftIndex > 0 && companyIndex > 0) {
                Logg.d("00000000000000000");
                filterList = filterByCompany(filterByAircraft(filterByAirline(null)));
            } else if (aircraftIndex > 0 && cabinIndex > 0) {
                filterList = filterByCabin(filterByAircraft(filterByAirline(null)));
            } else if (cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAirline(null)));
            } else if (companyIndex > 0) {
                filterList = filterByCompany(filterByAirline(null));
            } else if (cabinIndex > 0) {
                filterList = filterByCabin(filterByAirline(null));
            } else if (aircraftIndex > 0) {
                filterList = filterByAircraft(filterByAirline(null));
            } else {
                filterList = filterByAirline(null);
            }
            ticketList.smoothScrollToPosition(0);
            ticketAdapter.items = filterList;
            ticketAdapter.notifyDataSetChanged();

            searchDialog.dismiss();
        } else if (aircraftIndex > 0) {
            if (cabinIndex > 0 && companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(filterByAircraft(null)));
            } else if (companyIndex > 0) {
                filterList = filterByCompany(filterByAircraft(null));
            } else if (cabinIndex > 0) {
                filterList = filterByCabin(filterByAircraft(null));
            } else {
                filterList = filterByAircraft(null);
            }
            ticketList.smoothScrollToPosition(0);
            ticketAdapter.items = filterList;
            ticketAdapter.notifyDataSetChanged();

            searchDialog.dismiss();
        } else if (cabinIndex > 0) {
            if (companyIndex > 0) {
                filterList = filterByCompany(filterByCabin(null));
            } else {
                filterList = filterByCabin(null);
            }
            ticketList.smoothScrollToPosition(0);
            ticketAdapter.items = filterList;
            ticketAdapter.notifyDataSetChanged();

            searchDialog.dismiss();
        } else if (companyIndex > 0) {
            filterList = filterByCompany(null);
            ticketList.smoothScrollToPosition(0);
            ticketAdapter.items = filterList;
            ticketAdapter.notifyDataSetChanged();

            searchDialog.dismiss();
        }
    }

    /**
     * Fixed options whose positions match the buckets in filterByTime: 1 is 00:00-06:00 up to 4
     * for 18:00-24:00, and 0 means no time filter.
     */
    private List buildTimeOptions() {
        List<String> timeList = new ArrayList<String>();

        timeList.add(new String("不限"));
        timeList.add(new String("00:00-06:00"));
        timeList.add(new String("06:00-12:00"));
        timeList.add(new String("12:00-18:00"));
        timeList.add(new String("18:00-24:00"));

        return timeList;
    }

    /**
     * Builds "不限" followed by every airline name in reply order, then drops repeats keeping the
     * first occurrence, so A, B, A gives 不限, A, B. With no result, a nonzero status or no items,
     * only "不限" remains.
     */
    private List buildAirlineOptions() {
        List<String> airlineList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();

        airlineList.add(new String("不限"));
        if (searchResult != null && searchResult.status == 0) {
            if (searchResult.items != null && searchResult.items.size() > 0) {
                for (int i = 0; i < searchResult.items.size(); i++) {
                    airlineList.add(((TicketItem) searchResult.items.get(i)).airlineName);
                }
            }
        }
        // The duplicate pass uses List.contains, so it is quadratic in the number of items but
        // keeps the order that the stored indexes rely on.
        for (String s : airlineList) {
            if (!lastList.contains(s)) {
                lastList.add(s);
            }
        }
        return lastList;
    }

    /**
     * Same construction over aircraft models: "不限" first, then distinct models in reply order.
     */
    private List buildAircraftOptions() {
        List<String> aircraftList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();

        aircraftList.add(new String("不限"));
        if (searchResult != null && searchResult.status == 0) {
            if (searchResult.items != null && searchResult.items.size() > 0) {
                for (int i = 0; i < searchResult.items.size(); i++) {
                    aircraftList.add(((TicketItem) searchResult.items.get(i)).aircraftModel);
                }
            }
        }
        for (String s : aircraftList) {
            if (!lastList.contains(s)) {
                lastList.add(s);
            }
        }
        return lastList;
    }

    /**
     * Same construction over cabin names, except that "经济舱子舱位" is listed as "经济舱", so such
     * sub-cabins share one option with plain economy.
     */
    private List buildCabinOptions() {
        List<String> cabinList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();

        cabinList.add(new String("不限"));
        if (searchResult != null && searchResult.status == 0) {
            if (searchResult.items != null && searchResult.items.size() > 0) {
                for (int i = 0; i < searchResult.items.size(); i++) {
                    // cabinName is dereferenced here, so every item needs a non-null cabin name.
                    if (((TicketItem) searchResult.items.get(i)).cabinName.equals("经济舱子舱位"))
                        cabinList.add("经济舱");
                    else
                        cabinList.add(((TicketItem) searchResult.items.get(i)).cabinName);
                }
            }
        }
        for (String s : cabinList) {
            if (!lastList.contains(s)) {
                lastList.add(s);
            }
        }
        return lastList;
    }

    /**
     * Same construction over company names looked up with AirlineInfoUtil.getInfo by airline code,
     * so codes that map to one name give one option.
     */
    private List buildCompanyOptions() {
        List<String> companyList = new ArrayList<String>();
        List<String> lastList = new ArrayList<String>();

        companyList.add(new String("不限"));
        if (searchResult != null && searchResult.status == 0) {
            if (searchResult.items != null && searchResult.items.size() > 0) {
                for (int i = 0; i < searchResult.items.size(); i++) {
                    companyList.add(AirlineInfoUtil.getInfo(((TicketItem) searchResult.items.get(i)).airlineCode).name);
                }
            }
        }
        for (String s : companyList) {
            if (!lastList.contains(s)) {
                lastList.add(s);
            }
        }
        return lastList;
    }

    /**
     * onItemClick实现方法。
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row tag set by the adapters tells the two kinds of list apart: flight rows carry a
        // TicketItemHolder, filter rows a FilterItemHolder.
        super.onItemClick(parent, view, position, id);
        Object object = view.getTag();

        if (object instanceof TicketItemHolder) {
            // position indexes the list the adapter currently shows, which may be sorted or
            // filtered, so the chosen item is taken from ticketAdapter.items rather than from
            // searchResult.
            Intent intent = new Intent(this, AirTicketInfoBackActivity.class);
            // The flight goes into the same extras bundle this screen received, so the next screen
            // gets the trip data plus the chosen return flight under "backticketitem".
            extras.putSerializable("backticketitem",
                    (Serializable) ticketAdapter.items.get(position));
            intent.putExtras(extras);
            startActivity(intent);
        } else if (object instanceof FilterItemHolder) {
            // filterType, set by the tab branches, says which index this tap belongs to; picking
            // row 0 clears that filter and hides its marker.
            if (filterType == 1) {
                timeIndex = position;
                if (timeIndex > 0) {
                    feeIcon.setVisibility(View.VISIBLE);
                } else {
                    feeIcon.setVisibility(View.GONE);
                }
            } else if (filterType == 2) {
                airlineIndex = position;
                if (airlineIndex > 0) {
                    airlineIcon.setVisibility(View.VISIBLE);
                } else {
                    airlineIcon.setVisibility(View.GONE);
                }
            } else if (filterType == 3) {
                aircraftIndex = position;
                if (aircraftIndex > 0) {
                    aircraftIcon.setVisibility(View.VISIBLE);
                } else {
                    aircraftIcon.setVisibility(View.GONE);
                }
            } else if (filterType == 4) {
                cabinIndex = position;
                if (cabinIndex > 0) {
                    cabinIcon.setVisibility(View.VISIBLE);
                } else {
                    cabinIcon.setVisibility(View.GONE);
                }
            } else if (filterType == 5) {
                companyIndex = position;
                if (companyIndex > 0) {
                    companyIcon.setVisibility(View.VISIBLE);
                } else {
                    companyIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 网络请求。
     *
     * @param date 日期。
     */
    private void searchTickets(String date) {
        // The return leg is searched with the cities swapped: the outbound destination toCity is
        // sent as fromCity and the outbound origin as toCity.
        RequestParams params = new RequestParams();
        params.a("fromCity", toCity.name);
        params.a("fromCityCode", toCity.code);
        params.a("toCity", fromCity.name);
        params.a("toCityCode", fromCity.code);
        params.a("outDate", date);

        params.a("Position", position);
        // The post returns at once; the reply is handled later by SearchCallback, which holds this
        // activity.
        HttpClient.getInstance().post("flight/SearchTicket_v1_7_01.aspx", params,
                new SearchCallback(this));
    }

    /**
     * Called by SearchCallback after each successful reply and needs searchResult set. clear()
     * acts on whatever list the adapter holds at that moment, which can be an earlier
     * searchResult.items after the search tab restored it; the new items then replace it and the
     * list is redrawn.
     */
    final void resetList() {
        ticketAdapter.items.clear();
        ticketAdapter.items = searchResult.items;
        ticketAdapter.notifyDataSetChanged();
    }

    /**
     * 按起飞时间排序后，筛选所选时间段内的航班。
     */
    private List filterByTime(List filtered) {
        // null stands for the whole result; every filter follows this rule, so the chains in
        // applyFilters can start with any of them.
        if (filtered == null) filtered = searchResult.items;
        // Sorts by departure time exactly as sortByTime does, so the output is in time order, and
        // the later filters, which keep input order, preserve it.
        TicketItem[] array = (TicketItem[]) filtered.toArray(new TicketItem[filtered.size()]);

        List<TicketItem> newList = new ArrayList<TicketItem>();

        for (int i = 1; i < array.length; i++) {
            // array[i]为待排序元素，j为i-1
            TicketItem tempItem = array[i];
            int j = i - 1;
            // 这里使用2个现象来循环查找插入位置
            // 一是从后至前查找，二是待排序元素大于其他元素
            // 满足这2个情况时，需将其他元素后移动
            while (j >= 0
                    && DateUtil.parseTime(array[j].departTime).getTime() > DateUtil.parseTime(tempItem.departTime).getTime()) {
                array[j + 1] = array[j];
                j--;
            }
            array[j + 1] = tempItem;
        }

        // Buckets include their start and exclude their end: 06:00 falls in bucket 2, not 1, and
        // bucket 1 keeps everything before 06:00. A timeIndex of 0 matches no bucket and gives an
        // empty list, so callers use this only when timeIndex is above 0.
        if (timeIndex == 1) {
            for (int i = 0; i < array.length; i++) {
                if (DateUtil.parseTime(array[i].departTime).getTime() < DateUtil.parseTime("06:00").getTime()) {
                    newList.add(array[i]);
                }
            }
        }
        for (int i = 0; i < newList.size(); i++) {
            Logg.d("----", newList.get(i).departTime);
        }

        if (timeIndex == 2) {
            for (int i = 0; i < array.length; i++) {
                if (DateUtil.parseTime(array[i].departTime).getTime() >= DateUtil.parseTime("06:00").getTime()
                        && DateUtil.parseTime(array[i].departTime).getTime() < DateUtil.parseTime("12:00").getTime()) {
                    newList.add(array[i]);
                }
            }
        }

        if (timeIndex == 3) {
            for (int i = 0; i < array.length; i++) {
                if (DateUtil.parseTime(array[i].departTime).getTime() >= DateUtil.parseTime("12:00").getTime()
                        && DateUtil.parseTime(array[i].departTime).getTime() < DateUtil.parseTime("18:00").getTime()) {
                    newList.add(array[i]);
                }
            }
        }
        if (timeIndex == 4) {
            for (int i = 0; i < array.length; i++) {
                if (DateUtil.parseTime(array[i].departTime).getTime() >= DateUtil.parseTime("18:00").getTime()
                        && DateUtil.parseTime(array[i].departTime).getTime() < DateUtil.parseTime("24:00").getTime()) {
                    newList.add(array[i]);
                }
            }
        }
        return newList;
    }

    /**
     * Keeps the items whose airlineName equals the option at airlineIndex, rebuilding the option
     * list from searchResult to map the index to a name; input order is kept.
     */
    private List filterByAirline(List filtered) {
        if (filtered == null) filtered = searchResult.items;

        List<TicketItem> newList = new ArrayList<TicketItem>();

        newList.clear();


        List airlineList = buildAirlineOptions();

        for (int i = 0; i < filtered.size(); i++) {
            if (airlineList.get(airlineIndex).equals(((TicketItem) filtered.get(i)).airlineName)) {
                Logg.d("------------", airlineIndex + "-----" + ((TicketItem) filtered.get(i)).airlineName);
                newList.add((TicketItem) filtered.get(i));
            }
        }
        return newList;
    }

    /**
     * Same as filterByAirline, for aircraftModel through buildAircraftOptions.
     */
    private List filterByAircraft(List filtered) {
        if (filtered == null) filtered = searchResult.items;
        Logg.d("----3333333--" + filtered.size());
        List<TicketItem> newList = new ArrayList<TicketItem>();

        newList.clear();


        List aircraftList = buildAircraftOptions();

        for (int i = 0; i < filtered.size(); i++) {
            if (aircraftList.get(aircraftIndex).equals(((TicketItem) filtered.get(i)).aircraftModel)) {
                Logg.d("sdfsd---", aircraftIndex + " --------------" + ((TicketItem) filtered.get(i)).aircraftModel);
                newList.add((TicketItem) filtered.get(i));
            }
        }
        return newList;
    }

    /**
     * 舱位名称相同或包含所选舱位（如经济舱子舱位）时保留。
     */
    private List filterByCabin(List filtered) {
        if (filtered == null) filtered = searchResult.items;

        List<TicketItem> newList = new ArrayList<TicketItem>();

        newList.clear();


        List cabinList = buildCabinOptions();

        // An item also matches when its cabin name contains the option, so the merged option "经济舱"
        // keeps items named "经济舱子舱位" as well.
        for (int i = 0; i < filtered.size(); i++) {
            if (cabinList.get(cabinIndex).equals(((TicketItem) filtered.get(i)).cabinName) || ((TicketItem) filtered.get(i)).cabinName.contains((CharSequence) cabinList.get(cabinIndex))) {
                newList.add((TicketItem) filtered.get(i));
            }
        }
        return newList;
    }

    /**
     * Keeps the items whose company name, looked up by airline code, equals the option at
     * companyIndex.
     */
    private List filterByCompany(List filtered) {
        if (filtered == null) filtered = searchResult.items;

        List<TicketItem> newList = new ArrayList<TicketItem>();

        newList.clear();


        List companyList = buildCompanyOptions();

        for (int i = 0; i < filtered.size(); i++) {
            if (companyList.get(companyIndex).equals(AirlineInfoUtil.getInfo(((TicketItem) filtered.get(i)).airlineCode).name)) {
                Logg.d("=============" + companyIndex + "  --88--" + AirlineInfoUtil.getInfo(((TicketItem) filtered.get(i)).airlineCode).name);
                newList.add((TicketItem) filtered.get(i));
            }
        }
        return newList;
    }


    /**
     * ACTION_CALL places the call directly instead of opening the dialer, and Android requires the
     * CALL_PHONE permission for it.
     */
    private static void callPhone(String phoneNumber, Context context) {
        String uri = "tel:" + phoneNumber;
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Required by DialogInterface.OnCancelListener; cancelling needs no extra handling here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }



    /** 航班列表一行的视图；行的 tag，onItemClick 据此认出航班列表。 */
    static class TicketItemHolder {
        TextView time, airline, aircraft, price;
        ImageView logo;
    }

    /** 筛选列表一行的视图；行的 tag，onItemClick 据此认出筛选列表。 */
    static class FilterItemHolder {
        TextView text;
    }

    /** 航班列表：每行起降时间、航空公司与航班号、机型与舱位、价格。 */
    static class TicketListAdapter extends BaseAdapter {

        /**
         * Public and raw so the activity can swap in sorted, filtered or fresh lists; every swap
         * must be followed by notifyDataSetChanged.
         */
        public List items = new ArrayList();
        private final LayoutInflater inflater;

        TicketListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketItemHolder holder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and its
            // holder is stored as the tag that onItemClick also checks.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.airticket_list_item, parent, false);
                holder = new TicketItemHolder();
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.airline = (TextView) convertView.findViewById(R.id.item_airline);
                holder.aircraft = (TextView) convertView.findViewById(R.id.item_aircraft);
                holder.price = (TextView) convertView.findViewById(R.id.item_price);
                holder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
                convertView.setTag(holder);
            } else {
                holder = (TicketItemHolder) convertView.getTag();
            }
            TicketItem item = (TicketItem) items.get(position);
            // Name and logo come from the airline code through AirlineInfoUtil, not from the
            // item's airlineName.
            AirlineIconInfo airline = AirlineInfoUtil.getInfo(item.airlineCode);
            holder.time.setText(item.departTime + " - " + item.arriveTime);
            holder.airline.setText(airline.name + " " + item.flightNo);
            holder.aircraft.setText(item.aircraftModel + " " + item.cabinName);
            holder.price.setText("¥" + item.price);
            holder.logo.setImageResource(airline.iconRes);
            return convertView;
        }
    }

    /** 筛选条件列表（单选），options 的第 0 项为“不限”。 */
    static class FilterAdapter extends BaseAdapter {

        /**
         * Replaced whole by the activity's build options methods; position 0 is the no-filter row,
         * matching the index fields.
         */
        public List options = new ArrayList();
        private final LayoutInflater inflater;

        FilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItemHolder holder;
            if (convertView == null) {
                // The platform single-choice row's root is itself the text view, so the cast below
                // works and the ListView's choice mode can check it.
                convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                holder = new FilterItemHolder();
                holder.text = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (FilterItemHolder) convertView.getTag();
            }
            holder.text.setText((CharSequence) options.get(position));
            return convertView;
        }
    }

    /**
     * 航班搜索的回复（见 SearchResult）：存入 searchResult 并显示；result 非 0 时提示回复的 message。
     */
    static class SearchCallback extends JsonHttpResponseHandler {

        private final AirTicketListBackActivity activity;

        SearchCallback(AirTicketListBackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Each reply replaces searchResult even when its status is not 0, and resetList then
            // shows its items.
            activity.searchResult = new SearchResult(response);
            activity.resetList();
            if (activity.searchResult.status != 0) {
                activity.showMessage(response.optString("message"));
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // On failure searchResult and the list keep their previous contents; only a network
            // error message is shown.
            activity.showMessage(activity.getString(R.string.net_error));
        }
    }
}
