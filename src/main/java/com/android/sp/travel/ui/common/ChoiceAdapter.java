package com.android.sp.travel.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.sp.travel.ui.R;

import java.util.List;

/**
 * Adapter for the rows of a single-choice list dialog (such as the bank list). Like
 * ItmeTextAdapter, but its rows carry a ChoiceAdapter.ItemHolder tag, so that a listener shared by
 * two dialogs can tell which list a row belongs to.
 */
public class ChoiceAdapter extends BaseAdapter {
	public List<String> mDateList;
	LayoutInflater inflater;

	public ChoiceAdapter(Context context, List<String> list) {
		this.mDateList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		final ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.choice_text_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.choice_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.text.setText(mDateList.get(position));
		return convertView;
	}

	public static class ItemHolder {
		TextView text;
	}
}
