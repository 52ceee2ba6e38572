/*
 * Runs the flight search form, with a one-way form and a round-trip form held in a ViewFlipper and
 * switched by two radio tabs, which copy the city texts from the form being left into the one
 * being shown. Dates are first filled from the local clock by setDefaultDates, then replaced by
 * setFromDate when the server-time request answers through ServerTimeHandler. The three
 * date-picker listeners write picked dates into fromCalendar or backCalendar and into their text
 * fields. The cabin dialog lists the position_list entries, and onItemClick records the chosen
 * index. The search button resolves both cities with AirportUtil.findCity and starts
 * AirTicketListActivity with the cities, dates, cabin index, trip type and server time in a
 * Bundle.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 机票的首页.
 */
public class AirTicketIndexActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * 单程标签.
     */
    RadioButton settingsTab;

    /**
     * 往返标签.
     */
    RadioButton editGroupTab;

    /**
     * 装载单程，往返的.
     */
    ViewFlipper flipper;

    /**
     * 单程出发地城市.
     */
    TextView fromCity;

    /**
     * 单程目的地城市.
     */
    TextView toCity;

    /**
     * 单程出发时间.
     */
    TextView startDateText;

    /**
     * 单程舱位.
     */
    TextView positionText;

    /**
     * 往返，出发城市.
     */
    TextView fromCityTo;

    /**
     * 往返，到达城市.
     */
    TextView toCityTo;

    /**
     * 往返，日期.
     */
    TextView toDateTo;

    /**
     * 往返，返程日期.
     */
    TextView toCityToBack;

    /**
     * 往返，舱位.
     */
    TextView toCityPosition;

    /**
     * 单程切换.
     */
    ImageButton changeBtn;

    /**
     * 往返切换.
     */
    ImageButton exchangeBtn;

    /**
     * Scratch holders for the two swap buttons; each swap exchanges the texts of one form's two
     * city fields.
     */
    String tmpCity, tmpCityTo;

    /**
     * 开始城市.
     */
    City fromStation;

    /**
     * 目标城市.
     */
    City toStation;

    /**
     * 舱位.
     */
    ListView positionList;

    /**
     * 舱位列表适配器.
     */
    private CityListAdapter cityAdapter;

    LayoutInflater inflater;

    /**
     * 对话框提示.
     */
    Dialog positionDialog;

    DatePickerDialog datePickerDialog;

    Calendar fromCalendar, toCalendar;

    /**
     * 默认出发日期.
     */
    Calendar defaultCalendar;

    /**
     * 往返返回日期.
     */
    Calendar backCalendar;

    /**
     * 从起始时间获取的日期.
     */
    String fromDateText;

    /**
     * 起始时间.
     */
    String fromDateStr;

    /**
     * 返程日期.
     */
    String toDateText;

    /**
     * 服务端的时间
     */
    String serverTime;

    /**
     * Decides which form search reads its cities and dates from and which cabin field onItemClick
     * writes; only the tab listener changes it.
     */
    boolean isOneWay =
            true;

    /**
     * Index of the last cabin row chosen in the dialog, shared by both forms; it starts at 0, and
     * only values above 0 are put into the search Bundle.
     */
    int position =
            0;

    @Override
    protected void setupViews() {
        TextView headtext =
                (TextView) findViewById(R.id.header_tv_text_content);
        headtext.setText("机票搜索");
        inflater =
                LayoutInflater.from(this);
        initViews();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_airticket_index;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each tab fires both when checked and when unchecked; only the newly checked tab acts,
        // copying cities so the form shown keeps what was entered in the other.
        if (buttonView == settingsTab) {
            if (isChecked) {
                isOneWay =
                        true;
                Logg.d("------------111--------");

                fromCity.setText(fromCityTo.getText().toString().trim());
                toCity.setText(toCityTo.getText().toString().trim());

                // Child 0 of the flipper is the one-way form and child 1 is the round-trip form.
                flipper.setDisplayedChild(0);

            } else {
                Logg.d("---------333-----------");
            }
        } else if (buttonView == editGroupTab) {
            if (isChecked) {
                isOneWay =
                        false;
                Logg.d("==========222==========");

                fromCityTo.setText(fromCity.getText().toString().trim());
                toCityTo.setText(toCity.getText().toString().trim());

                flipper.setDisplayedChild(1);
            } else {
                Logg.d("=======99999==========");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backs:
                super.onBackPressed();
                break;
            case R.id.change_bt:
                // Only the one-way pair is swapped; the round-trip fields are not touched.
                tmpCity =
                        fromCity.getText().toString().trim();
                fromCity.setText(toCity.getText().toString().trim());
                toCity.setText(tmpCity);
                break;
            case R.id.exchange_bt_to:
                tmpCityTo =
                        fromCityTo.getText().toString().trim();
                fromCityTo.setText(toCityTo.getText().toString().trim());
                toCityTo.setText(tmpCityTo);
                break;
            // The picker opens on fromCalendar; FromDateListener later sets that same object in
            // place, and because defaultCalendar refers to it too, the picked date survives the
            // refill done at search time.
            case R.id.start_date_layout:
                // 起始时间.
                datePickerDialog =
                        new DatePickerDialog(this, new FromDateListener(this), fromCalendar.get(Calendar.YEAR),
                                fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.to_city_to_back_ly:
                // 返程时间.
                datePickerDialog =
                        new DatePickerDialog(this, new BackDateListener(this), backCalendar.get(Calendar.YEAR),
                                backCalendar.get(Calendar.MONTH), backCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;

            // The round-trip departure shares fromCalendar with the one-way picker, so a date
            // picked in either form moves both pickers' starting date, though only this form's
            // text changes.
            case R.id.to_date_to_ly:
                // 往返出发时间
                datePickerDialog =
                        new DatePickerDialog(this, new ToDateListener(this), fromCalendar.get(Calendar.YEAR),
                                fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.position_layout: // 单程
            case R.id.to_city_to_position_ly: { // 往返舱位.
                // A new Dialog and view are built on every click while the single cityAdapter is
                // reused, so both forms show the same rows.
                positionDialog =
                        new Dialog(this, R.style.Trdialog);
                View holder =
                        inflater.inflate(R.layout.hotel_price_setting, null);
                TextView price =
                        (TextView) holder.findViewById(R.id.dialog_list_titel);

                price.setText("舱位选择");
                positionList =
                        (ListView) holder.findViewById(R.id.dialog_list_list);

                positionList.setOnItemClickListener(this);
                positionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                positionList.setAdapter(cityAdapter);
                positionList.setOnItemClickListener(this);

                cityAdapter.notifyDataSetChanged();
                positionDialog.setContentView(holder);
                positionDialog.show();
                break;
            }
            case R.id.search_bt:
                // 获取选择的城市.
                if (isOneWay)
                {
                    // Each city text must match something AirportUtil.findCity knows; otherwise a
                    // null station stops the search with a message.
                    fromStation =
                            AirportUtil.findCity(fromCity.getText().toString().trim());
                    toStation =
                            AirportUtil.findCity(toCity.getText().toString().trim());
                } else
                {
                    fromStation =
                            AirportUtil.findCity(fromCityTo.getText().toString().trim());
                    toStation =
                            AirportUtil.findCity(toCityTo.getText().toString().trim());
                }
                if (fromStation != null && toStation != null)
                {
                    Intent intent =
                            new Intent(this, AirTicketListActivity.class);
                    Bundle bundle =
                            new Bundle();
                    bundle.putSerializable("from", fromStation);
                    bundle.putSerializable("to", toStation);
                    // An empty serverTime means the server time has not arrived. The departure
                    // fields are then refilled from the local date before they are read; a return
                    // date already set is kept.
                    if (!TextUtils.isEmpty(serverTime))
                    {
                        if (isOneWay)
                        {
                            // The first 10 characters are the yyyy-MM-dd part of a date text;
                            // formatDate, for example, turns month index 0 and day 5 into year +
                            // "-01-05 " + weekday, and the weekday suffix is dropped here.
                            bundle.putString("start", startDateText.getText().subSequence(0, 10).toString());
                        } else
                        {
                            bundle.putString("start", toDateTo.getText().subSequence(0, 10).toString());
                            bundle.putString("back", toCityToBack.getText().subSequence(0, 10).toString());
                        }
                    } else
                    {
                        // setDefaultDates and setFromDate both point this at fromCalendar, so it
                        // is null only if neither has run.
                        if (defaultCalendar == null)
                        {
                            defaultCalendar =
                                    Calendar.getInstance();
                        }
                        // Both departure texts are rebuilt from defaultCalendar, which is the same
                        // object as fromCalendar, so a date picked since then is kept.
                        startDateText.setText(formatDate(defaultCalendar.get(Calendar.YEAR), defaultCalendar
                                .get(Calendar.MONTH), defaultCalendar.get(Calendar.DAY_OF_MONTH)));
                        toDateTo.setText(DateUtil.formatDay(defaultCalendar.getTime()) + " "
                                + DateUtil.weekDay(defaultCalendar));
                        if (backCalendar == null)
                        {
                            toCityToBack.setText(DateUtil.backDate(defaultCalendar) + " "
                                    + DateUtil.backWeekDay(defaultCalendar));
                            backCalendar =
                                    DateUtil.parseCalendar(DateUtil.backDate(defaultCalendar));
                        }
                        if (isOneWay)
                        {
                            bundle.putString("start", startDateText.getText().subSequence(0, 10).toString());
                        } else
                        {
                            bundle.putString("start", toDateTo.getText().subSequence(0, 10).toString());
                            bundle.putString("back", toCityToBack.getText().subSequence(0, 10).toString());
                        }

                    }
                    // Index 0, which is both the default and the first row, adds no "position"
                    // entry.
                    if (position > 0) {
                        bundle.putString("position", position + "");
                    }

                    // "onpath" is true for one-way searches and false for round trips.
                    bundle.putBoolean("onpath", isOneWay);
                    // The received server time when the request succeeded, otherwise the local
                    // time from Date.toLocaleString, whose layout depends on the device locale.
                    if (!TextUtils.isEmpty(serverTime))
                    {
                        bundle.putString("serverTime", serverTime);
                    } else
                    {
                        bundle.putString("serverTime", Calendar.getInstance().getTime().toLocaleString());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else
                {
                    showMessage("请输入正确的出发城市和到达城市！");
                }
                break;
        }
    }

    /**
     * 设置起始时间.
     */
    final void setFromDate(String dateText) {
        // Parses the server time with DateUtil.parseCalendar into a fresh fromCalendar, points
        // defaultCalendar at it again and rewrites every date field, so dates picked before the
        // reply arrived are replaced.
        fromCalendar =
                DateUtil.parseCalendar(dateText);
        fromDateStr =
                dateText;
        defaultCalendar =
                fromCalendar;

        // 第一次启动时从服务器取得时间参数
        startDateText.setText(formatDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar
                .get(Calendar.DAY_OF_MONTH)));
        toDateTo.setText(DateUtil.formatDay(fromCalendar.getTime()) + " " + DateUtil.weekDay(fromCalendar));

        // 当作出发时间
        fromDateText =
                DateUtil.formatDay(fromCalendar.getTime());

        // 返回时间
        toCityToBack.setText(DateUtil.backDate(fromCalendar) + " " + DateUtil.backWeekDay(fromCalendar));

        // 返回时间
        toDateText =
                DateUtil.backDate(fromCalendar);
        // The return date comes from the departure through DateUtil.backDate, and toCalendar
        // becomes the same object as backCalendar.
        backCalendar =
                DateUtil.parseCalendar(DateUtil.backDate(fromCalendar));
        toCalendar =
                backCalendar;
    }

    /**
     * 改变起始时间后的格式.
     */
    final String formatDate(int year, int monthOfYear, int dayOfMonth) {
        String text =
                "";
        // Calendar months are zero-based, so the picker's monthOfYear is shifted before padding: 0
        // becomes "01", 11 becomes "12", and a day of 7 becomes "07".
        monthOfYear +=
                1;
        text =
                monthOfYear < 10 ? "0" + monthOfYear : monthOfYear + "";
        String day =
                dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
        String date =
                year + "-" + text + "-" + day;
        // The built date is parsed back into a Calendar only to find its weekday, which is
        // appended after a space.
        Date date1 =
                DateUtil.parseDate(date).getTime();
        Calendar date2 =
                Calendar.getInstance();
        date2.setTime(date1);
        String format =
                DateUtil.weekDay(date2);
        return date + " " + format;
    }

    private void initViews() {
        settingsTab =
                (RadioButton) findViewById(R.id.settings_tab);
        editGroupTab =
                (RadioButton) findViewById(R.id.edit_group_tab);

        // Both tabs share one listener; onCheckedChanged tells them apart by identity.
        settingsTab.setOnCheckedChangeListener(this);
        editGroupTab.setOnCheckedChangeListener(this);

        flipper =
                (ViewFlipper) findViewById(R.id.viewFlipper);

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

        flipper.setDisplayedChild(0);

        // 单程
        fromCity =
                (TextView) findViewById(R.id.from_city);
        toCity =
                (TextView) findViewById(R.id.to_city);
        startDateText =
                (TextView) findViewById(R.id.start_date_tx);
        positionText =
                (TextView) findViewById(R.id.position_tx);

        // 往返
        fromCityTo =
                (TextView) findViewById(R.id.from_city_to);
        toCityTo =
                (TextView) findViewById(R.id.to_city_to);
        toDateTo =
                (TextView) findViewById(R.id.to_data_to);
        toCityToBack =
                (TextView) findViewById(R.id.to_city_to_back);
        toCityPosition =
                (TextView) findViewById(R.id.to_city_position_to);

        changeBtn =
                (ImageButton) findViewById(R.id.change_bt);
        exchangeBtn =
                (ImageButton) findViewById(R.id.exchange_bt_to);

        // Rows come from the position_list string array, and this one list backs the cabin dialog
        // for both forms.
        cityAdapter =
                new CityListAdapter(this, this, Arrays.asList(getResources().getStringArray(R.array.position_list)));

        // 先用本机日期填好，服务器时间到达后再覆盖
        setDefaultDates();
        // 请求服务器的时间
        requestServerTime();
        Logg.d("----------------" + Calendar.getInstance().getTime().toLocaleString());


    }

    /**
     * 请求服务器的时间.
     */
    private void requestServerTime() {
        RequestParams parans =
                new RequestParams();
        // The request carries no parameters; ServerTimeHandler applies the reply asynchronously,
        // so the form works with local dates until the reply arrives.
        HttpClient.getInstance().post("flight/GetServerTime_v1_7_01.aspx", parans,
                new ServerTimeHandler(AirTicketIndexActivity.this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The chosen cabin name goes to the field of the form now shown; the other form's cabin
        // text stays as it was.
        if (isOneWay)
        {
            positionText.setText((CharSequence) cityAdapter.items.get(position));
        } else
        {
            toCityPosition.setText((CharSequence) cityAdapter.items.get(position));
        }
        // The parameter shadows the field, so this.position is needed to store the row index that
        // search sends.
        this.position =
                position;
        positionDialog.dismiss();
    }

    /**
     * Also the fallback for a failed or unusable server reply, which then resets all date fields
     * and calendars to today and drops any dates picked meanwhile; unlike setFromDate it leaves
     * fromDateText, fromDateStr and toDateText untouched.
     */
    final void setDefaultDates() {
        // 使用本地当前时间
        fromCalendar =
                Calendar.getInstance();
        defaultCalendar =
                fromCalendar;

        startDateText.setText(formatDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar
                .get(Calendar.DAY_OF_MONTH)));
        toDateTo.setText(DateUtil.formatDay(fromCalendar.getTime()) + " " + DateUtil.weekDay(fromCalendar));
        toCityToBack.setText(DateUtil.backDate(fromCalendar) + " " + DateUtil.backWeekDay(fromCalendar));

        // 返回时间
        backCalendar =
                DateUtil.parseCalendar(DateUtil.backDate(fromCalendar));


        toCalendar =
                backCalendar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can track this screen's
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 舱位列表的适配器（名为城市列表，实为舱位）：每行一个舱位名，单选。
     */
    static class CityListAdapter extends BaseAdapter {

        /**
         * A raw list that onItemClick reads directly by index, with a cast to CharSequence.
         */
        public List items;
        private final LayoutInflater inflater;

        CityListAdapter(Context context, Activity activity, List<String> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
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
            if (convertView == null) {
                // Inflated only when no recycled row is offered; the root of that platform layout
                // is a CheckedTextView, and the TextView cast below relies on that.
                convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            }
            ((TextView) convertView).setText((CharSequence) items.get(position));
            return convertView;
        }
    }

    /**
     * 单程出发日期：写入 start_date_tx，并把日期存入 fromCalendar（即 defaultCalendar，搜索时若无服务器时间会据它重填）。
     */
    static class FromDateListener implements DatePickerDialog.OnDateSetListener {

        private final AirTicketIndexActivity activity;

        FromDateListener(AirTicketIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Calendar.set with year, month and day changes only those fields, so the hour and
            // minute already held are kept.
            activity.fromCalendar.set(year, monthOfYear, dayOfMonth);
            activity.startDateText.setText(activity.formatDate(year, monthOfYear, dayOfMonth));
        }
    }

    /**
     * 往返出发日期：写入 to_data_to，并存入 fromCalendar。
     */
    static class ToDateListener implements DatePickerDialog.OnDateSetListener {

        private final AirTicketIndexActivity activity;

        ToDateListener(AirTicketIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            activity.fromCalendar.set(year, monthOfYear, dayOfMonth);
            activity.toDateTo.setText(activity.formatDate(year, monthOfYear, dayOfMonth));
        }
    }

    /**
     * 往返返程日期：写入 to_city_to_back，并存入 backCalendar。
     */
    static class BackDateListener implements DatePickerDialog.OnDateSetListener {

        private final AirTicketIndexActivity activity;

        BackDateListener(AirTicketIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Changes backCalendar in place, and toCalendar refers to the same object after
            // setDefaultDates or setFromDate, so it changes too.
            activity.backCalendar.set(year, monthOfYear, dayOfMonth);
            activity.toCityToBack.setText(activity.formatDate(year, monthOfYear, dayOfMonth));
        }
    }

    /**
     * 服务器时间的回复 {"result": 0, "data": {"serverTime": "yyyy-MM-dd HH:mm:ss"}}：存下并填日期；
     * 没有时间或请求失败时用本机日期。
     */
    static class ServerTimeHandler extends JsonHttpResponseHandler {

        private final AirTicketIndexActivity activity;

        ServerTimeHandler(AirTicketIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A missing "data" object gives an empty time, so the check below falls back to local
            // dates.
            JSONObject data = response.optJSONObject("data");
            String time = data == null ? "" : data.optString("serverTime");
            // Needs "result" equal to 0, where a missing result reads as -1, and at least 10
            // characters, enough for the yyyy-MM-dd part that search cuts out.
            if (response.optInt("result", -1) == 0 && time.length() >= 10) {
                // Stored before setFromDate so that a later search sends this exact text as
                // "serverTime" and reads its dates from the server-based fields.
                activity.serverTime = time;
                activity.setFromDate(time);
            } else {
                activity.setDefaultDates();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failed request resets to local dates, the same as an unusable reply.
            activity.setDefaultDates();
        }
    }
}
