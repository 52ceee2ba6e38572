/*
 * Shows a list screen using the group-tour list layout, attaching a TravelGroupActivity
 * adapter-type field to its ListView and routing item clicks to this activity's inherited
 * listener.
 */
package com.android.sp.travel.ui.travelgroup;

import android.content.Context;
import android.widget.ListView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

public class TravelGroupSearchActivity extends TravelActivity {

    private ListView mListView;
    private Context mContext;
    TravelGroupActivity.TravelGroupAdapter mAmAdpater;

    @Override
    protected int initPageLayoutID() {
        return R.layout.travel_group_main_layout;
    }

    @Override
    protected void initScreen() {
       mListView = (ListView) findViewById(R.id.travel_group_main_list);
       // Passing this as the item-click listener requires TravelActivity to implement
       // AdapterView.OnItemClickListener.
       mListView.setOnItemClickListener(this);
       mListView.setAdapter(mAmAdpater);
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
