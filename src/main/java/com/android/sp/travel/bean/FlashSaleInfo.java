/*
 * Parses the detail of one flash sale from the FlashSaleInfo object nested in the reply's data
 * object, keeping dates and prices as strings.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 限时抢购 详情
 */
public class FlashSaleInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = FlashSaleInfo.class.getSimpleName();

	/*****************************************/
	public String title; // 标题
	public String proID;// 产品ID
	public String proName; // 产品名称
	/**
	 * Read from the catalogID key, so the spelling differs from the field name.
	 */
	public int catelogID; // 目录ID
	public String price;
	public int qty;// 数量
	public String startDate;// 开始日期
	public String endDate;// 结束日期
	public String useDate;
	public String serverTime;// 当前服务器时间
	public String flashSaleInfo;
	public String proInfo;
	public String feeDes; // 费用说明
	public String demo; // 使用说明
	/******************************************/

	/**
	 * 解析数据
	 */
	public static FlashSaleInfo getFlashSaleInfo(String st) {
		Logg.d(TAG, st);
		FlashSaleInfo info = null;
		try {
			JSONObject js = new JSONObject(st);
			// If data is missing, the chained call throws and the catch returns null; if only
			// FlashSaleInfo is missing, the constructor gets null.
			info = new FlashSaleInfo(js.optJSONObject("data").optJSONObject(
					"FlashSaleInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * With a null argument the first optString throws, the catch logs it, and the object comes
	 * back with every field unset; otherwise missing keys read as empty strings or 0.
	 */
	public FlashSaleInfo(JSONObject js) {
		try {
			title = js.optString("title");
			proID = js.optString("proID");
			proName = js.optString("proName");
			catelogID = js.optInt("catalogID");
			price = js.optString("price");
			qty = js.optInt("qty");
			startDate = js.optString("startDate");
			endDate = js.optString("endDate");
			useDate = js.optString("useDate");
			serverTime = js.optString("serverTime");
			flashSaleInfo = js.optString("flashSaleInfo");
			proInfo = js.optString("proInfo");
			feeDes = js.optString("feeDes");
			demo = js.optString("demo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
