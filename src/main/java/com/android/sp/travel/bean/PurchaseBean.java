/*
 * Parses a purchase response: createData unwraps the raw text through ResponseBean, reads its data
 * string as JSON and copies the order fields into a new bean.
 */
package com.android.sp.travel.bean;

import android.util.Log;

import com.android.sp.travel.ui.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseBean implements Serializable{
	private static final long serialVersionUID = 6875772384080985804L;

	private static final String TAG = "PurchaseBean";
	
	public String orderNO;

	public String tn;

	public String respCode;

	public String transType;

	public String version;
	
	public String orderTime;
	
	public String reqReserved;

	public static PurchaseBean createData(String jsonData) throws JSONException {
		if(Constants.DEBUG){
			Log.d(TAG,jsonData);
		}

		PurchaseBean purchaseBean = new PurchaseBean();
		
		// Parse failures are caught and printed here, so the caller receives a bean whose unfilled
		// fields stay null instead of an exception.
		try {
			ResponseBean res = new ResponseBean(jsonData);
			
			JSONObject jb = new JSONObject(res.data);
			purchaseBean.orderNO = jb.optString("orderNO");
			purchaseBean.tn = jb.optString("tn");
			purchaseBean.respCode = jb.optString("respCode");
			purchaseBean.transType = jb.optString("transType");
			purchaseBean.version = jb.optString("version");
			purchaseBean.orderTime = jb.optString("orderTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return purchaseBean;
	}
}
