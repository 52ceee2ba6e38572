/*
 * Parses the detail reply for one special sale. getSaleSpecialDetail returns null for null text
 * and otherwise builds the object, which reads message and result. It then wraps the
 * SpecialSellInfo object from "data" in a SpecialSellInfo holding descriptions, prices, stock
 * limits, click count and usable dates. Both classes are Serializable, and SALE_BEAN is a constant
 * string defined on the inner class.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSpecialDetail implements Serializable {

	private static final String TAG = SaleSpecialDetail.class.getSimpleName();
	public String message;
	/**
	 * The constructor reads neither retCode nor sTimeStamp, so after parsing they stay 0 and null.
	 */
	public int retCode;
	public String sTimeStamp;
	public int result;
	public SpecialSellInfo specialSellInfo;

	/**
	 * Only JSONException is caught, so malformed input leaves specialSellInfo null. A missing
	 * "data" or "SpecialSellInfo" object gives an info with every field unset.
	 */
	public SaleSpecialDetail(String data) {
		try {
			JSONObject json = new JSONObject(data);
			message = json.optString("message");
			result = json.optInt("result");
			JSONObject bean = json.optJSONObject("data");
			if (bean == null) {
				bean = new JSONObject();
			}
			specialSellInfo = new SpecialSellInfo(
					bean.optJSONObject("SpecialSellInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static SaleSpecialDetail getSaleSpecialDetail(String data) {
		Logg.d(TAG, data);
		// Only null is checked, so empty text reaches the constructor. The constructor catches the
		// resulting JSONException, giving an object with specialSellInfo null.
		return data != null ? new SaleSpecialDetail(data) : null;
	}

	public static class SpecialSellInfo implements Serializable {
		public String demo;
		public String saleInfo;
		public int remainingDays;
		public String proInfo;
		public String marketPrice;
		public String imageUrl;
		public String[] arrayUseDate;
		public int qty;
		public String tagClass;
		public String SpecialSellID;
		public String discount;
		public String recommendDes;
		public String title;
		public int clickQty;
		public String feeDes;
		public String memberPrice;
		public int type;
		public int limitQty;
		public int proID;
		public static final String SALE_BEAN = "sale_bean";

		/**
		 * A null object leaves every field at its Java default. Otherwise the opt getters give an
		 * empty string or 0 for a missing key.
		 */
		public SpecialSellInfo(JSONObject json) {
			if (json != null) {
				demo = json.optString("demo");
				saleInfo = json.optString("saleInfo");
				remainingDays = json.optInt("remainingDays");

				proInfo = json.optString("proInfo");
				marketPrice = json.optString("marketPrice");
				imageUrl = json.optString("imageUrl");

				// arrayUseDate stays null, not an empty array, when the key is absent or the array
				// is empty. Two dates, for example, give a length-two array in input order.
				// optString turns a non-string element into its text.
				JSONArray array = json.optJSONArray("arrayUseDate");
				if (array != null && array.length() > 0) {
					arrayUseDate = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						arrayUseDate[i] = array.optString(i);
					}
				}

				qty = json.optInt("qty");
				tagClass = json.optString("tagClass");
				SpecialSellID = json.optString("SpecialSellID");

				discount = json.optString("discount");
				recommendDes = json.optString("recommendDes");
				title = json.optString("title");
				clickQty = json.optInt("clickQty");

				feeDes = json.optString("feeDes");
				memberPrice = json.optString("memberPrice");
				type = json.optInt("type");
				limitQty = json.optInt("limitQty");

				proID = json.optInt("proID");

			}
		}
	}
}
