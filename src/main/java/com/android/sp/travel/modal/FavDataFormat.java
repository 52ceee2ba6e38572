/*
 * Holds only the moment of construction, in epoch milliseconds; the JSON argument is not read.
 */
package com.android.sp.travel.modal;

import org.json.JSONObject;

/**
 * 商品收藏json
 */
public class FavDataFormat {

	public final Long addTime;

	public FavDataFormat(JSONObject json) {
		addTime = System.currentTimeMillis();
	}

}
