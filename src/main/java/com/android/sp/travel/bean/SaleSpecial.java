/*
 * Parses the special-sale list reply. getSaleSpecial logs the text and builds a SaleSpecial. Its
 * constructor reads message, result and sTimeStamp, then passes the SpecialSellList array from
 * "data" to SpecialSalePro.parsList. That helper turns each element into a SpecialSalePro holding
 * title, prices, discount, stock and days left.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSpecial {

	/**
	 * The constructor does not read retCode, so after parsing it is 0.
	 */
	public int retCode;
	public String message;
	public int result;
	public String sTimeStamp;
	public List<SpecialSalePro> specialList;

	private static final String TAG = SaleSpecial.class.getSimpleName();

	/**
	 * Only JSONException is caught, so malformed input leaves specialList null. A reply without
	 * "data" gives an empty specialList.
	 */
	public SaleSpecial(String data) {
		try {
			JSONObject json = new JSONObject(data);
			message = json.optString("message");
			result = json.optInt("result");
			sTimeStamp = json.optString("sTimeStamp");
			result = json.optInt("result");
			
			JSONObject bean = json.optJSONObject("data");
			if (bean == null) {
				bean = new JSONObject();
			}
			// optJSONArray gives null when the key is absent, and parsList turns that null into an
			// empty list.
			specialList = SpecialSalePro.parsList(bean
					.optJSONArray("SpecialSellList"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static SaleSpecial getSaleSpecial(String data) {
		Logg.d(TAG, data);
		SaleSpecial itme = new SaleSpecial(data);
		return itme;
	}

	public static class SpecialSalePro {
		
		public static String SPECIAL_PRO_ID = "special_sale_id";
		public int remainingDays;
		public String marketPrice;
		public String title;
		public String imageUrl;
		public int qty;
		public String tagClass;
		public String SpecialSellID;
		public String memberPrice;
		public String discount;

		public SpecialSalePro() {

		}

		/**
		 * A null object leaves numbers at 0 and strings null. remainingDays and qty use optInt, so
		 * non-numeric values read as 0.
		 */
		public SpecialSalePro(JSONObject json) {
			if (json != null) {
				remainingDays = json.optInt("remainingDays");
				marketPrice = json.optString("marketPrice");
				title = json.optString("title");
				imageUrl = json.optString("imageUrl");
				qty = json.optInt("qty");
				tagClass = json.optString("tagClass");
				SpecialSellID = json.optString("SpecialSellID");
				memberPrice = json.optString("memberPrice");
				discount = json.optString("discount");
			}
		}

		public static List<SpecialSalePro> parsList(JSONArray array) {
			List<SpecialSalePro> tmp = new ArrayList<SaleSpecial.SpecialSalePro>();
			if (array != null && array.length() > 0) {
				SpecialSalePro bean = null;
				for (int i = 0; i < array.length(); i++) {
					// A non-object element becomes null here and still adds a SpecialSalePro with
					// default fields. This keeps one entry per array element; for example, three
					// elements give three entries.
					JSONObject json = array.optJSONObject(i);
					bean = new SpecialSalePro(json);
					tmp.add(bean);
				}
				return tmp;
			}
			return tmp;
		}

	}

}
