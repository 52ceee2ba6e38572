package com.android.sp.travel.ui.view.utils;

import com.android.sp.travel.bean.CityBean;

import java.util.Comparator;

/**
 * 根据首字母排列城市。
 * Orders cities by sortLetters: "#" (the hot-city group at the head of the list) first, then A-Z,
 * then cities with no letter. Cities of one letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<CityBean> {

	@Override
	public int compare(CityBean o1, CityBean o2) {
		int r1 = rank(o1.sortLetters);
		int r2 = rank(o2.sortLetters);
		if (r1 != r2) {
			return r1 - r2;
		}
		return r1 == 1 ? o1.sortLetters.compareTo(o2.sortLetters) : 0;
	}

	/** 0 for "#", 1 for a letter, 2 for none. */
	private static int rank(String letters) {
		if (letters == null) {
			return 2;
		}
		return "#".equals(letters) ? 0 : 1;
	}
}
