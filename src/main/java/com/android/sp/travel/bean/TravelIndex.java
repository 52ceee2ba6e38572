/*
 * Parses the travel home page reply. getTravelIndex copies the status keys, builds one
 * TravelIndexItem for the "recTicket" recommendation and builds a list of them from "allTicket"
 * with parseDataList.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游首页数据
 * 
 * 
 */
public class TravelIndex implements Serializable {
	private static String TAG = TravelIndex.class.getSimpleName();
	public String message;//消息
	/**
	 * 时间戳
	 */
	public String sTimeStamp;
	public int result;
	public int retCode;
	/**
	 * 推荐项
	 */
	public TravelIndexItem recIndexItem;
	public List<TravelIndexItem> mIndexItems;

	/**
	 * Returns null for a null or empty string and for any exception, including a reply without
	 * "data". Otherwise it returns the filled index.
	 */
	public static TravelIndex getTravelIndex(String data) {
		Logg.d(TAG, data);
		if (!TextUtils.isEmpty(data)) {
			TravelIndex index = new TravelIndex();
			try {
				JSONObject jsonObj = new JSONObject(data);
				index.message = jsonObj.optString("message");
				index.sTimeStamp = jsonObj.optString("sTimeStamp");
				index.result = jsonObj.optInt("result");
				index.retCode = jsonObj.optInt("retCode");
				JSONObject json2 = jsonObj.optJSONObject("data");
				// An absent "recTicket" still yields an item, with all fields null and buyCount 0,
				// since the constructor skips a null object.
				index.recIndexItem = new TravelIndexItem(
						json2.optJSONObject("recTicket"));
				index.mIndexItems = TravelIndexItem.parseDataList(json2
						.optJSONArray("allTicket"));
				return index;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static class TravelIndexItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String productID;//产品ID
		public String type;//类型
		public String productName;//产品名称
		public String imageUrl;//图片url
		public String memberPrice;//会员价格
		public String marketPrice;//市场价
		public int buyCount;//购买数
		public String simpleContent;//产品描述

		/**
		 * parseDataList also passes non-object entries here; they arrive as null and give an empty
		 * item.
		 */
		public TravelIndexItem(JSONObject json) {
			if (json != null) {
				productID = json.optString("productID");
				type = json.optString("type");
				productName = json.optString("productName");
				imageUrl = json.optString("imageUrl");
				memberPrice = json.optString("memberPrice");
				marketPrice = json.optString("marketPrice");
				buyCount = json.optInt("buyCount");
				simpleContent = json.optString("simpleContent");
			}
		}

		/**
		 * Returns null, not an empty list, for a null or empty array, so mIndexItems can be null.
		 * Otherwise it builds one item per entry in order, so the list length equals the array
		 * length.
		 */
		public static List<TravelIndexItem> parseDataList(JSONArray jsonData)
				throws JSONException {
			List<TravelIndexItem> list = new ArrayList<TravelIndexItem>();
			if (jsonData != null && jsonData.length() > 0) {
				for (int i = 0; i < jsonData.length(); i++) {
					list.add(new TravelIndexItem(jsonData.optJSONObject(i)));
				}
			} else
				return null;
			return list;
		}
	}
}
