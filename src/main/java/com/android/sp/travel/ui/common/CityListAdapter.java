/*
 * Feeds an alphabetically grouped city list and lets a side letter index jump to a group. Each row
 * shows the city name, and getView shows a letter header only on the first row of its group; it
 * finds that row by comparing the position with getPositionForSection of the row's own section.
 * Entries whose sortLetters is "#" get the hot-cities header instead of a letter. Sections are
 * character codes of each entry's first sortLetters character, so equal letters must sit next to
 * each other in the list.
 */
package com.android.sp.travel.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Every entry needs a non-empty sortLetters, since both section lookups read its first
	 * character.
	 */
	public List<CityBean> itmes = new ArrayList<CityBean>();
	LayoutInflater inflater;

	public CityListAdapter(Context context) {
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
		viewHold hold = null;
		if (convertView == null) {
			hold = new viewHold();
			convertView = inflater.inflate(R.layout.city_list_item, null);
			hold.name = (TextView) convertView
					.findViewById(R.id.city_list_itme_name);
			hold.tvLetter = (TextView) convertView
			.findViewById(R.id.catalog);
			convertView.setTag(hold);
		} else {
			hold = (viewHold) convertView.getTag();
		}

		// Example: with sortLetters "#", "#", "A", "A", position 2 has section 65 and the first 65
		// is at index 2, so its header shows "A". Position 3 also maps to index 2, so its header
		// is hidden.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			hold.tvLetter.setVisibility(View.VISIBLE);
			if (itmes.get(position).sortLetters.equals("#")) {
				hold.tvLetter.setText("热门城市");
			} else {
				hold.tvLetter.setText(itmes.get(position).sortLetters);
			}
		} else {
			hold.tvLetter.setVisibility(View.GONE);
		}
		

		hold.bindData(itmes.get(position));
		
		return convertView;
	}

	class viewHold {
		TextView name;
		TextView tvLetter;

		public void bindData(CityBean data) {
			name.setText(data.cityName);
		}
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first letter as stored, so "B" gives 66 and "#" gives 35.
		return itmes.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = itmes.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
