/*
 * Parses a vacation product detail reply. getVacationInfoBean copies the product keys under
 * "data", then builds the image list and one houseItem per "house" entry. Each houseItem in turn
 * builds a housePrice per entry of its "allPrice" array, and housePrice derives isConfirm from its
 * status code. The result nests product, then house options, then dated prices.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String VACATION_PRODUCTID = "vacation_prodcutId";

	public static String VACATION_BEAN = "vacation_bean";

	private static String TAG = "VacationInfoBean";
	public String proID;
	public String address;
	/**
	 * 产品类型ID
	 */
	public String proTypeID;

	public String latitude;
	public String longitude;

	public String marketPrice;
	public String memberPrice;
	public String reserveinfo;
	/**
	 * 产品基本信息
	 */
	public String productinfo;
	public String productDes;
	/**
	 * 产品详情
	 */
	public String info;
	/**
	 * 产品名称
	 */
	public String productName;
	/**
	 * 所有图片
	 */
	public ArrayList<String> mImageUrls;
	/**
	 * 所有的配置信息
	 */
	public List<houseItem> mHouseItems;

	/**
	 * 产品类型 1:无，2：出发城市可变，3：酒店可变
	 */
	public String productType;

	/**
	 * 已定人数
	 */
	public String buyCount;

	/**
	 * Always returns a bean. Fields are set in order, so a JSONException part-way keeps the
	 * earlier fields and leaves mImageUrls and mHouseItems null. A reply without "data" reads as
	 * empty data: every field "" and both lists empty.
	 */
	public static VacationInfoBean getVacationInfoBean(String data) {
		Logg.d(TAG, data);
		VacationInfoBean bean = new VacationInfoBean();
		try {
			JSONObject jsonPare = new JSONObject(data);
			JSONObject jsonObj = jsonPare.optJSONObject("data");
			if (jsonObj == null) {
				jsonObj = new JSONObject();
			}
			bean.proID = jsonObj.optString("proID");
			bean.address = jsonObj.optString("address");
			bean.proTypeID = jsonObj.optString("proTypeID");
			bean.productinfo = jsonObj.optString("productinfo");
			bean.reserveinfo = jsonObj.optString("reserveinfo");
			bean.marketPrice = jsonObj.optString("marketPrice");
			// longitude and latitude are kept as the strings sent ("" when absent) and are not
			// parsed into numbers here.
			bean.longitude = jsonObj.optString("longitude");
			bean.latitude = jsonObj.optString("latitude");
			bean.memberPrice = jsonObj.optString("memberPrice");
			bean.productName = jsonObj.optString("productName");
			bean.productDes = jsonObj.optString("productDes");
			bean.productType = jsonObj.optString("productType");
			bean.info = jsonObj.optString("info");
			// buyCount is read as a string here, so an absent key gives "" rather than 0.
			bean.buyCount = jsonObj.optString("buyCount");

			JSONArray array = jsonObj.optJSONArray("allImgUrl");
			ArrayList<String> list = new ArrayList<String>();

			if (array != null)
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			bean.mImageUrls = list;

			JSONArray houseArray = jsonObj.optJSONArray("house");
			List<houseItem> houseItems = new ArrayList<houseItem>();
			if (houseArray != null)
				for (int i = 0; i < houseArray.length(); i++) {
					// houseItem reads its price entries with getJSONObject, and that JSONException
					// propagates to here and is caught below. A non-object entry at either level
					// therefore drops the whole house list.
					houseItems.add(new houseItem(houseArray.getJSONObject(i)));
				}
			bean.mHouseItems = houseItems;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * One selectable house option with its own list of dated prices.
	 */
	public static class houseItem implements Serializable {
		private static final long serialVersionUID = 8485665855172324161L;
		public String houseName;

		/**
		 * Reads the name and id, then the dated prices. An absent "allPrice" gives an empty
		 * mPrices rather than null.
		 */
		public houseItem(JSONObject jb) throws JSONException {
			this.houseName = jb.optString("houseName");
			this.houseID = jb.optString("houseID");
			JSONArray dataArray = jb.optJSONArray("allPrice");
			List<housePrice> prices = new ArrayList<VacationInfoBean.housePrice>();
			if (dataArray != null)
				for (int i = 0; i < dataArray.length(); i++) {
					prices.add(new housePrice(dataArray.getJSONObject(i)));
				}
			mPrices = prices;
		}

		public String houseID;
		public List<housePrice> mPrices;
	}

	public static class housePrice implements Serializable {

		private static final long serialVersionUID = 283838226023860458L;
		public String day;
		public String price;
		public String week;
		public String status;
		public boolean isConfirm = false;

		/**
		 * isConfirm is true only for status "HWZT02"; "HWZT01", other codes and an absent status
		 * ("") leave it false. Unlike houseItem, this constructor throws nothing itself.
		 */
		public housePrice(JSONObject jsonData) {
			day = jsonData.optString("day");
			price = jsonData.optString("price");
			week = jsonData.optString("week");
			status = jsonData.optString("status");
			if (status.equals("HWZT01")) { // 是预定中
				isConfirm = false;
			} else if (status.equals("HWZT02")) { // 是已成团
				isConfirm = true;
			}
		}
	}

}
