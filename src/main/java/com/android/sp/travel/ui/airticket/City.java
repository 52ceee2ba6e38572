/*
 * Serializable so it can be put in an Intent or Bundle; only this package constructs one.
 */
package com.android.sp.travel.ui.airticket;

import java.io.Serializable;

/** 机票搜索的城市：code 是城市三字码（如 BJS），name 是城市名。 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String name;

	City(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
