/*
 * Reads a payment reply into one object. getPaymentBean returns null for null or empty text and
 * otherwise builds the bean. The constructor reads message and result at the top level, then the
 * order and transaction fields inside "data".
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONObject;

public class PaymentBean {

    public String orderNO;
    public String tn;
    public String respCode;
    public String transType;
    public String orderTime;
    public String message;
    public String version;
    public int result;
    private String TAG = PaymentBean.class.getSimpleName();
    
    public PaymentBean(String data){
    	Logg.d(TAG, data);
    	// Any exception is caught and printed, so bad input still yields a bean. Fields not yet
    	// read stay at their defaults: null strings and result 0.
    	try {
    		JSONObject jb = new JSONObject(data);
    		message = jb.optString("message");
    		// optInt gives 0 when result is missing or not a number.
    		result = jb.optInt("result");
			JSONObject bb = jb.optJSONObject("data");
			orderNO = bb.optString("orderNO");
			tn = bb.optString("tn");
			respCode = bb.optString("respCode");
			transType = bb.optString("transType");
			orderTime =  bb.optString("orderTime");
			version =  bb.optString("version");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static PaymentBean getPaymentBean(String json){
    	return !TextUtils.isEmpty(json) ? new PaymentBean(json) : null;
    }
}
