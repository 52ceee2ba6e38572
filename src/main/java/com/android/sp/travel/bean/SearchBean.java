package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBean{

	public String marketPrice;
	public String title;
	public String memberPrice;
	public int type;
	public String imageUrl;
	public int productID;
	public String buyCount;
	
	private static final String TAG = "SearchBean";

	private static SearchBean createBean(JSONObject item ){
		SearchBean myBean = new SearchBean();
		myBean.marketPrice = item.optString("marketPrice");
		myBean.title = item.optString("title");
		myBean.memberPrice = item.optString("memberPrice");
		myBean.type = item.optInt("type");;
		myBean.imageUrl = item.optString("imageUrl");
		// productID is an int here, 0 when missing or not numeric.
		myBean.productID = item.optInt("productID");
		myBean.buyCount = item.optString("buyCount");
		return myBean;
	}
	
	/**
	 * A missing or empty "allList" returns an empty list. If an entry is not an object, the
	 * exception is caught and the beans parsed before it are returned. A reply without "data"
	 * also returns an empty list.
	 */
	public static List<SearchBean> paresBeans(String data){
		Logg.d(TAG, data);
		List<SearchBean> list = new ArrayList<SearchBean>();
		try {
			JSONObject jb = new JSONObject(data);
			JSONObject jj = jb.optJSONObject("data");
			if(jj == null){
				jj = new JSONObject();
			}
			JSONArray array = jj.optJSONArray("allList");
			if(array != null && array.length()>0){
					for (int i=0; i<array.length(); i++){
						JSONObject iterm = array.getJSONObject(i);
						SearchBean tmp = createBean(iterm);
						list.add(tmp);
					}
					return list;
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
