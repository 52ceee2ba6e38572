package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderBean implements Serializable{
private static final String TAG="UserOrderBean";
/**
 * 订单
 */
public static final String USERORDERBENA_BEAN="UserOrderBean";
private static final long serialVersionUID = 1L;
//订单状态
public String orderState;
//订单支付状态
public String orderPayState;
//有效日期
public String checkinDate;
//工单号
public String orderNo;
//支付价格
public String price;
//预定id
public String productID;
public String productName;

/**
 * 预定手机号
 */
public String mobile;
/**
 * 预定姓名
 */
public String contact;
public String from;

/**
 * 根据json创建对象
 * @param data
 */
	public UserOrderBean(JSONObject data) {
		orderState=data.optString("orderState");
		orderPayState=data.optString("orderPayState");
		checkinDate=data.optString("checkinDate");
		orderNo=data.optString("orderNo");
		price=data.optString("price");
		productID=data.optString("productID");
		productName=data.optString("productName");
		mobile=data.optString("mobile");
		contact=data.optString("contact");
		from=data.optString("from");
		
	}
	
	/**
	 * Returns null on JSONException. That includes a single entry that is not an object, so one
	 * bad entry drops the whole list. A missing "orderList", or a reply without "data", gives an
	 * empty list.
	 */
	public static List<UserOrderBean> getUserOrder(String data)
	{
		Logg.d(TAG, data);
		JSONObject json;
		try {
			json = new JSONObject(data);
			JSONObject jsonData=json.optJSONObject("data");
			if (jsonData==null) {
				jsonData=new JSONObject();
			}
			JSONArray jsonArray=jsonData.optJSONArray("orderList");
			List<UserOrderBean> list=new ArrayList<UserOrderBean>();
			if (jsonArray!=null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(new UserOrderBean(jsonArray.getJSONObject(i)));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
