/*
 * Shows one flight from the "ticketitem" extra, with its date, airline, airports, times and
 * duration, and lists its cabins through a TicketAdapter. Choosing a cabin, either by clicking a
 * row or by that row's buy button, adds the cabin as "postionMode" to the Bundle this screen
 * received and passes the whole Bundle on. It goes to AirTicketOrderOneActivity when "onpath" is
 * true and to AirTicketListBackActivity otherwise. The header button, shown with a phone icon,
 * opens an action sheet whose first entry places a call.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.model.PositionMode;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travel.view.ActionSheetView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 机票信息.
 */
public class AirTicketInfoActivity extends BaseActivity implements
        DialogInterface.OnCancelListener, OnActionSheetSelected {
    /**
     * 是否单程.
     */
    boolean onPath;

    /**
     * 电话.
     */
    ImageButton favoriteBtn;

    /**
     * 型号.
     */
    TextView planModel;

    /**
     * 出发城市.
     */
    TextView fromCity;

    /**
     * 起始机场.
     */
    TextView airPlan;

    /**
     * 起始时间.
     */
    TextView startTime;

    /**
     * 到达城市.
     */
    TextView toCity;

    /**
     * 到达的机场.
     */
    TextView toAirPlan;

    /**
     * 到达时间.
     */
    TextView toArriveTime;

    /**
     * 飞行时间.
     */
    TextView planTime;

    /**
     * 机票列表.
     */
    MyListView ticketList;

    Dialog dialog;

    LayoutInflater inflater;
    TicketAdapter ticketAdapter;
    Calendar departDate;
    TicketItem ticketItem;
    Bundle extras;
    PositionMode positionMode;

    @Override
    protected void setupViews() {
        // This is the Bundle the screen received; it is changed in place and forwarded, so the
        // next screen gets every incoming extra plus the chosen cabin.
        extras = this.getIntent().getExtras();
        inflater = LayoutInflater.from(this);
        // initViews reads ticketItem at once, so the "ticketitem" extra has to be present.
        ticketItem = (TicketItem) extras.getSerializable("ticketitem");
        onPath = extras.getBoolean("onpath");

        favoriteBtn = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
        // The right-hand favorite slot of the header is reused as a phone button.
        favoriteBtn.setImageResource(R.drawable.phone);
        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBtn.setOnClickListener(this);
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
        return R.layout.air_ticket_info;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 0:
                // Entry 0 of the sheet dials the fixed number; other entries do nothing.
                dial("4000000000", this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_ibn_right_favorite:
                ActionSheetView.showSheet(this, this, this, false);
                break;
            case R.id.ticket_buy:
                Intent i = new Intent();
                if (dialog != null) dialog.dismiss(); // no dialog is open when a cabin row buys
                if (onPath)
                {
                    i.setClass(this, AirTicketOrderOneActivity.class);
                } else
                {
                    i.setClass(this, AirTicketListBackActivity.class);
                }
                // positionMode was set by the row's buy button just before it passed the click on
                // to this method.
                extras.putSerializable("postionMode", positionMode);
                i.putExtras(extras);
                startActivity(i);
                break;
            case R.id.backs:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent i = new Intent();
        if (onPath)
        {
            i.setClass(this, AirTicketOrderOneActivity.class);
        } else
        {
            i.setClass(this, AirTicketListBackActivity.class);
        }
        // A row click passes the clicked row's cabin directly, without going through positionMode.
        extras.putSerializable("postionMode", (Serializable) ticketAdapter.items.get(position));
        i.putExtras(extras);
        startActivity(i);
    }

    private void initViews() {
        planModel = (TextView) findViewById(R.id.plan_model);
        fromCity = (TextView) findViewById(R.id.from_city);
        airPlan = (TextView) findViewById(R.id.air_plan);
        startTime = (TextView) findViewById(R.id.start_time);
        toCity = (TextView) findViewById(R.id.to_city);
        toAirPlan = (TextView) findViewById(R.id.to_air_plan);
        toArriveTime = (TextView) findViewById(R.id.to_arrive_time);
        planTime = (TextView) findViewById(R.id.plan_time);

        // The departure date feeds the title line: formatted date, weekday, airline name and
        // flight number.
        departDate = DateUtil.parseCalendar(ticketItem.departDate);

        planModel.setText(DateUtil.formatDate(departDate, 0) + "  " + DateUtil.weekDay(departDate) + "  "
                + AirlineInfoUtil.findAirline(ticketItem.airlineCode).name + "  " + ticketItem.flightNo);
        fromCity.setText(ticketItem.fromCityName);
        // An unknown airport code leaves the airport field as the layout sets it.
        if (AirportUtil.findAirport(ticketItem.fromAirportCode) != null)
        {
            airPlan.setText(AirportUtil.findAirport(ticketItem.fromAirportCode).name);
        }
        startTime.setText(ticketItem.departTime);
        toCity.setText(ticketItem.toCityName);
        if (AirportUtil.findAirport(ticketItem.toAirportCode) != null)
        {
            toAirPlan.setText(AirportUtil.findAirport(ticketItem.toAirportCode).name);
        }
        toArriveTime.setText(ticketItem.arriveTime);
        ticketList = (MyListView) findViewById(R.id.ticket_list);
        ticketList.setOnItemClickListener(this);
        TextView headCenter = (TextView) findViewById(R.id.header_tv_text_content);

        headCenter.setText(ticketItem.fromCityName + "-" + ticketItem.toCityName + "(去程)");

        planTime.setText(formatDuration(ticketItem.flightDuration));
        ticketAdapter = new TicketAdapter(this);
        ticketList.setAdapter(ticketAdapter);
        // Without cabins the adapter keeps its own empty list; otherwise it takes the ticket's own
        // list object, so the rows are exactly the ticket's positionModes.
        if (ticketItem.positionModes != null && ticketItem.positionModes.size() > 0)
        {
            ticketAdapter.items.clear();
            ticketAdapter.items = ticketItem.positionModes;
            ticketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
     */
    private static void dial(String telephone, Context context) {
        String uri = "tel:" + telephone;

        Intent intent = null;

        intent = new Intent(Intent.ACTION_CALL);

        intent.setData(Uri.parse(uri));

        context.startActivity(intent);
    }

    /**
     * 将"时:分"格式的飞行时长转换为"约X小时Y分".
     */
    static String formatDuration(String date) {
        // For "2:35" this gives "约2小时35分"; empty input or text without a colon gives ""; a
        // non-numeric part makes Integer.valueOf throw NumberFormatException.
        String fDate = "";
        if (!TextUtils.isEmpty(date))
        {
            StringBuffer sbf = new StringBuffer();
            String[] split1 = date.trim().split(":");
            if (split1.length > 1)
            {
                int h1 = Integer.valueOf(split1[0]);
                int s1 = Integer.valueOf(split1[1]);
                fDate = sbf.append("约").append(h1 + "小时").append(s1 + "分").toString();
            }

        }
        return fDate;
    }

    /**
     * 舱位列表：每行舱位、折扣、票价与“预订”按钮。按钮记下该行的舱位，再交给 onClick 的 ticket_buy。
     */
    class TicketAdapter extends BaseAdapter {

        /**
         * Starts empty and is replaced by the ticket's cabin list in initViews; onItemClick reads
         * it by index.
         */
        public List items = new ArrayList();
        private final LayoutInflater inflater;

        TicketAdapter(Context context) {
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.air_ticket_info_item, parent, false);
            }
            // Declared final so the button listener below keeps this row's cabin.
            final PositionMode mode = (PositionMode) items.get(position);
            ((TextView) convertView.findViewById(R.id.cabin_name)).setText(mode.position + "  " + mode.discount);
            ((TextView) convertView.findViewById(R.id.cabin_price)).setText("¥" + mode.ticketPrice);
            // The listener is set again on every bind, so a recycled row's button refers to the
            // cabin the row now shows.
            convertView.findViewById(R.id.ticket_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionMode = mode;
                    // v is the ticket_buy button, so the activity's onClick takes the buy case and
                    // forwards the mode stored above.
                    AirTicketInfoActivity.this.onClick(v);
                }
            });
            return convertView;
        }
    }
}
