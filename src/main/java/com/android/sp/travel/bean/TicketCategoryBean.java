/*
 * Parses ticket categories. parseDataList unwraps the reply through ResponseBean, reads
 * categoryList from the data string and turns each element into a bean through createData.
 */
package com.android.sp.travel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketCategoryBean {

	public int id;
	public int type;
	public String title;
	public String imageUrl;
	public String simpleContent;
	public String memberPrice;
	public String marketPrice;
	public String productName;
	
	public static TicketCategoryBean createData(JSONObject jb) throws JSONException{
		// The opt getters do not throw here. A missing key gives 0 for id and type and an empty
		// string for the text fields.
		TicketCategoryBean bean = new TicketCategoryBean();
		bean.id = jb.optInt("id");
		bean.type = jb.optInt("type");
		bean.title = jb.optString("title");
		bean.imageUrl = jb.optString("imageUrl");
		bean.simpleContent = jb.optString("simpleContent");
		bean.memberPrice = jb.optString("memberPrice");
		bean.marketPrice = jb.optString("marketPrice");
		bean.productName = jb.optString("productName");
		return bean;
	}
	
	public static List<TicketCategoryBean> parseDataList(String jsonData) throws JSONException{
		List<TicketCategoryBean> list = new ArrayList<TicketCategoryBean>();
		ResponseBean res = new ResponseBean(jsonData);
		
		JSONObject root = new JSONObject(res.data);
		// A missing categoryList throws JSONException to the caller. An empty one yields an empty
		// list.
		JSONArray jsa = root.getJSONArray("categoryList");
		if(null != jsa && jsa.length() > 0){
			for(int i = 0;i < jsa.length(); i++)
				list.add(createData(jsa.getJSONObject(i)));
			return list;
		}
		return list;
	}
	
}
