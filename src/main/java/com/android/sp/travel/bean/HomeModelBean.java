/*
 * Builds the fixed list of four home menu entries, each a label, a drawable resource and a type
 * code.
 */
package com.android.sp.travel.bean;

import android.content.Context;

import com.android.sp.travel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HomeModelBean {
	/**
	 * 标题
	 */
	public String name;
	/**
	 * 图片资源
	 */
	public int img;
	/**
	 * 操作类型
	 */
	public int type;

	/**
	 * Entries come out in insertion order: tickets with type 4, then hotel 1, group tour 2 and
	 * independent travel 3; the list is rebuilt on each call.
	 */
	public static List<HomeModelBean> getModelList(Context context) {
		List<HomeModelBean> beans = new ArrayList<HomeModelBean>();
		HomeModelBean model = new HomeModelBean();
		model.name = "门票";
		model.type = 4;
		model.img = R.drawable.home_ticket_bg;
		beans.add(model);
		// A fresh instance before each entry keeps the four list items distinct objects.
		model = new HomeModelBean();
		model.name = "酒店";
		model.type = 1;
		model.img = R.drawable.home_hotel_bg;
		beans.add(model);
		model = new HomeModelBean();
		model.name = "跟团游";
		model.type = 2;
		model.img = R.drawable.home_group_bg;
		beans.add(model);
		model = new HomeModelBean();
		model.name = "自由行";
		model.type = 3;
		model.img = R.drawable.home_freestyle_bg;
		beans.add(model);
		return beans;
	}
}
