/*
 * Parses an order status reply into string fields taken from an "orderInfo" object. createData
 * wraps the text in ResponseBean and parses that bean's data field as a second JSON text, so the
 * order fields sit inside the text held in res.data.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfolBean implements Serializable {

	private static final long serialVersionUID = -421953985397918292L;

	private static final String TAG = "OrderInfolBean";

	public String orderState;

	public String orderPayState;

	public String price;

	public String orderNo;

	public String checkinDate;

	public String contact;

	public String productName;
	
	public String productID ;
	
	public String mobile;
	
	public String from;

	public OrderInfolBean() {
	}

	/**
	 * A JSONException in the body is printed and thrown on to the caller.
	 */
	public static OrderInfolBean createData(String data)
			throws JSONException {
		Logg.d(TAG, data);
		OrderInfolBean bean = new OrderInfolBean();
		JSONObject datas;
		try {
			ResponseBean res = new ResponseBean(data) ;
			// res.data must itself be JSON text holding "orderInfo". When "orderInfo" is absent,
			// the reads below throw a NullPointerException, which passes up uncaught and
			// unprinted.
			datas = new JSONObject(res.data);
			datas = datas.optJSONObject("orderInfo");
			// Fields read "" for absent keys, and the bean is returned only if every read
			// succeeds.
			bean.orderState = datas.optString("orderState");
			bean.orderPayState = datas.optString("orderPayState");
			bean.price = datas.optString("price");
			bean.orderNo = datas.optString("orderNo");			
			bean.checkinDate = datas.optString("checkinDate");
			bean.contact = datas.optString("contact");			
			bean.productName = datas.optString("productName");
			bean.productID = datas.optString("productID");
			bean.mobile = datas.optString("mobile");
			bean.from = datas.optString("from");					
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return bean;
	}


}
