/*
 * Parses a group-tour detail reply into one Serializable bean. createData copies the top-level
 * message and result, then the product keys under "data", then builds the image list, the
 * departure list of travelData and the cost items of insuranceData, in that order. Each nested
 * class reads one JSON object, and travelData also derives isConfirm from its status code. Both
 * nested types implement Serializable like the bean.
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

public class TravelGroupDetailBean implements Serializable {
	private static final long serialVersionUID = -421953985397918292L;
	private static final String TAG = "travelGroupDetailBean";

	/**
	 * 团id
	 */
	public static  String TRAVEL_GROUP_PROID = "travel_group_id";
	public static String GROUP_BEAN = "travel_group_bean";
	public String message;
	public int result;
	public String proTypeID;
	public String productType;
	public String discount;// //折扣
	public String protocol;
	public String proID;//产品ID
	public int limitQty;//限量
	/**
	 * 限量描述
	 */
	public String limitDes;
	public int buyCount;//已订人数
	
	/**
	 * 甩尾团出发城市
	 */
	public String fromCity;
	/**
	 * 供应商
	 */
	public String supplier;
	public ArrayList<String> mImageUrls;
	public List<travelData> mDataItems;
	public String productName;//产品名称
	public String productDes;//产品简介
	/**
	 * 费用详情配置项
	 */
	public List<insuranceData> insuranceList;
	public String info;
	
	/**
	 * 签证信息url
	 */
	public String productinfo;
	
	/**
	 * 旅游须知url
	 */
	public String reserveinfo;
	
	/**
	 *行程介绍url
	 */
	public String address;
	/**
	 * 新增费用说明url
	 */
	public String feature;
	
	/**
	 * 新增退款规定url
	 */
	public String travelTips;
	public String marketPrice;
	public String memberPrice;
	
	/**
	 * 主题名称
	 */
	public String subName;
	/**
	 * 主题图片
	 */
	public String imageUrl;
	/**
	 * Returns null for a null or empty string, and a bean otherwise. The reply must carry a "data"
	 * object: only JSONException is caught, so reading from an absent one throws to the caller.
	 */
	public static TravelGroupDetailBean createData(String data) {
		Logg.d(TAG, data);
		TravelGroupDetailBean bean = null;
		if (!TextUtils.isEmpty(data)) {
			bean = new TravelGroupDetailBean();
			// Malformed text leaves every field null and result 0. Fields are set in the order
			// below, so a JSONException part-way keeps everything set before it. For example, a
			// non-object entry in "group" leaves mDataItems, insuranceList, subName and imageUrl
			// null.
			try {
				JSONObject jsonObj = new JSONObject(data);
				bean.message = jsonObj.optString("message");
				// result comes from optInt, so an absent or non-numeric "result" reads as 0.
				bean.result = jsonObj.optInt("result");
				JSONObject json = jsonObj.optJSONObject("data");
				bean.proID = json.optString("proID");
				bean.proTypeID = json.optString("proTypeID");
				bean.productType = json.optString("productType");
				// limitQty and buyCount are read as ints, with absent or non-numeric values giving
				// 0, while the price fields stay strings.
				bean.limitQty = json.optInt("limitQty");
				bean.limitDes = json.optString("limitDes");
				bean.productName = json.optString("productName");
				bean.productDes = json.optString("productDes");
				bean.address = json.optString("address");
				bean.buyCount = json.optInt("buyCount");
				bean.fromCity = json.optString("fromCity");
				bean.supplier = json.optString("supplier");
				bean.productinfo = json.optString("productinfo");
				bean.info = json.optString("info");
				bean.reserveinfo = json.optString("reserveinfo");
				bean.feature = json.optString("feature");
				bean.travelTips = json.optString("travelTips");
				bean.marketPrice = json.optString("marketPrice");
				bean.memberPrice = json.optString("memberPrice");
				bean.discount = json.optString("discount");
				bean.protocol = json.optString("protocol");

				JSONArray array = json.optJSONArray("allImgUrl");
				ArrayList<String> list = new ArrayList<String>();
				// An absent "allImgUrl" gives an empty list rather than null; the same holds for
				// "group" and "insuranceList" below.
				if(array!=null)
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				bean.mImageUrls = list;
				JSONArray tgArray = json.optJSONArray("group");
				List<travelData> travelGroup = new ArrayList<TravelGroupDetailBean.travelData>();
				if(tgArray!=null)
				for (int i = 0; i < tgArray.length(); i++) {
					travelGroup.add(new travelData(tgArray.getJSONObject(i)));
				}
				bean.mDataItems = travelGroup;
				JSONArray insuranceArray = json.optJSONArray("insuranceList");
				List<insuranceData> insuranceList = new ArrayList<TravelGroupDetailBean.insuranceData>();
				if(insuranceArray!=null)
				for (int i = 0; i < insuranceArray.length(); i++) {
					insuranceList.add(new insuranceData(insuranceArray.getJSONObject(i)));
				}
				bean.insuranceList = insuranceList;
				bean.subName = json.optString("subName");
				bean.imageUrl = json.optString("imageUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public static class travelData implements Serializable{
		private static final long serialVersionUID = -2492584528070445123L;
		public boolean isConfirm = false;
		public String day;//出发日期
		public String price;//成人价格
		public String week;//星期
		public String status;
		public String childPrice;//儿童价格
		/**
		 * isConfirm is true only when status is "HWZT02". "HWZT01", any other code and an absent
		 * status ("") all leave it false.
		 */
		public travelData(JSONObject json) throws JSONException {
			day = json.optString("day");
			price = json.optString("price");
			week = json.optString("week");
			status = json.optString("status");
			childPrice = json.optString("childPrice");
			if (status.equals("HWZT01")){ // 是预定中
				isConfirm = false;
			}else if(status.equals("HWZT02")){ //是已成团
				isConfirm = true;
			}
		}
	}
	
	/**
	 * One cost item, copied field for field from its JSON object; absent keys give "".
	 */
	public static class insuranceData implements Serializable{
		public static final String INSURANCEDATA_BEAN = "insuranceData_bean";
		
		private static final long serialVersionUID = -2492584528070445123L;
		
		public String insuranceID;
		public String insuranceName;
		public String insurancePrice;
		public String insuranceDes;
		public insuranceData(JSONObject json) throws JSONException {
			insuranceID = json.optString("insuranceID");
			insuranceName = json.optString("insuranceName");
			insurancePrice = json.optString("insurancePrice");
			insuranceDes = json.optString("insuranceDes");
		}
	}
	
}
