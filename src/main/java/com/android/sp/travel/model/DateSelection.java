/*
 * Holds the chosen dates in a raw Serializable list passed between screens. Index 0 is the use
 * date.
 */
package com.android.sp.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门票使用日期的选择：dates 依次放选中的日期（java.util.Date），第一个为使用日期。
 */
public class DateSelection implements Serializable {
	private static final long serialVersionUID = 1L;

	public List dates = new ArrayList();
}
