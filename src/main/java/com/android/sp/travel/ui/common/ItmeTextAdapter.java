/*
 * Adapts a list of strings to rows of choice_text_item. Views are recycled through a holder stored
 * as the tag, and each row's text is set from the string at that position.
 */
package com.android.sp.travel.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.sp.travel.ui.R;

import java.util.List;

public class ItmeTextAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so a caller that changes the passed list must call
	 * notifyDataSetChanged to refresh the rows.
	 */
	public List<String> mDateList;
	private Context mContext;
	LayoutInflater inflater;
	public ItmeTextAdapter(Context context,List<String> list){
		this.mDateList = list;
		this.mContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemTextHolder holder;
		// Inflation and the view lookup happen only for fresh views; recycled ones already carry
		// their holder.
		if (convertView == null) {
			holder = new ItemTextHolder();
			convertView = inflater.inflate(R.layout.choice_text_item, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.choice_item_text);

			convertView.setTag(holder);
		} else {
			holder = (ItemTextHolder) convertView.getTag();
		}
		holder.bindData(mDateList.get(position),position);
		return convertView;
	}
	
	public static class ItemTextHolder{
		TextView text;
		CheckBox checkBox;
		public void bindData(String value,int postion){
			text.setText(value);
		}
		
	}

}
