/*
 * Parses a city's product list. parseDataList unwraps the reply through ResponseBean, reads the
 * productList array from the data string and builds one bean per element with createData.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurroundingCityBean implements Serializable {

	public int buyCount;
	public String marketPrice;
	public String imageUrl;
	public String productAllImgUrl;
	public String memberPrice;
	public String productName;
	public String productID;
	public String simpleContent;
	public String type;
	private static final long serialVersionUID = 420552767450956028L;

	public static SurroundingCityBean createData(JSONObject jb)
			throws JSONException {
		// buyCount is read as an int and is 0 if missing or non-numeric. type comes from the
		// typeID key. Other missing keys give empty strings.
		SurroundingCityBean bean = new SurroundingCityBean();
		bean.buyCount = jb.optInt("buyCount");
		bean.marketPrice = jb.optString("marketPrice");
		bean.imageUrl = jb.optString("imageUrl");
		bean.productAllImgUrl = jb.optString("productAllImgUrl");
		bean.memberPrice = jb.optString("memberPrice");
		bean.productName = jb.optString("productName");

		bean.productID = jb.optString("productID");
		bean.simpleContent = jb.optString("simpleContent");
		bean.type = jb.optString("typeID");
		return bean;
	}

	public static List<SurroundingCityBean> parseDataList(String jsonData)
			throws JSONException {
		List<SurroundingCityBean> list = new ArrayList<SurroundingCityBean>();
		// Each JSONException, whether from the envelope, the data string or a missing productList,
		// reaches the caller.
		ResponseBean res = new ResponseBean(jsonData);

		JSONObject root = new JSONObject(res.data);
		JSONArray jsa = root.getJSONArray("productList");
		// An empty productList returns an empty list.
		if (null != jsa && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++)
				list.add(createData(jsa.getJSONObject(i)));
			return list;
		}
		return list;
	}
}
