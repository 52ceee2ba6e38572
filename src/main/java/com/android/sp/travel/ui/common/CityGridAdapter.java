/*
 * Feeds a grid with one text cell per city. For each position, getView reuses the recycled view
 * when one is passed in, or inflates city_grid_item and stores its name TextView in a holder kept
 * as the view's tag. It then binds that position's city name.
 */
package com.android.sp.travel.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CityGridAdapter extends BaseAdapter {
	
	/**
	 * Positions and ids used by this adapter are plain indexes into this public list, which
	 * callers assign or fill directly.
	 */
	public List<CityBean> itmes = new ArrayList<CityBean>();
	LayoutInflater inflater;
	public CityGridAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itmes.size();
	}

	@Override
	public Object getItem(int position) {
		return itmes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHold hold;
		// A recycled view already carries its holder as a tag, so inflation and findViewById run
		// only for fresh views.
		if (convertView == null) {
			hold = new viewHold();
			convertView = inflater.inflate(R.layout.city_grid_item, null);
			hold.name = (TextView) convertView
					.findViewById(R.id.city_grid_itme_name);
			convertView.setTag(hold);
		} else {
			hold = (viewHold) convertView.getTag();
		}
		hold.bindData(itmes.get(position));
		return convertView;
	}

	class viewHold {
		TextView name;
		public void bindData(CityBean data){
			name.setText(data.cityName);
		}
	}
}
