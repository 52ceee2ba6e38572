/*
 * Parses recommended nearby-product entries. parseDataList walks a JSON array and calls
 * createRecData on each element. createRecData copies price, title, image, product id, summary and
 * buy count into a new Serializable bean.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecSurroundingBean implements Serializable{

	public String marketPrice;
	public String title;
	public String memberPrice;
	public String type;
	public String imageUrl;
	public String productID;
	public String simpleContent;
	public int buyCount;

	private static final long serialVersionUID = 1L;
	/**
	 * 解析json数据
	 * @param jsn
	 * @return
	 * @throws JSONException
	 */
	public static RecSurroundingBean createRecData(JSONObject jsn) throws JSONException
	{
		// Each string key falls back to an empty string when absent. type is kept as text, while
		// buyCount is read as an int and becomes 0 when missing or non-numeric.
		RecSurroundingBean recSurroundingBean = new RecSurroundingBean();
		recSurroundingBean.marketPrice = jsn.optString("marketPrice");
		recSurroundingBean.title = jsn.optString("title");
		recSurroundingBean.memberPrice = jsn.optString("memberPrice");
		recSurroundingBean.type = jsn.optString("type");;
		recSurroundingBean.imageUrl = jsn.optString("imageUrl");
		recSurroundingBean.productID = jsn.optString("productID");
		recSurroundingBean.simpleContent = jsn.optString("simpleContent");
		recSurroundingBean.buyCount = jsn.optInt("buyCount");
		return recSurroundingBean;
	}
	
	/**
	 * 封装到List中
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 */
	public static List<RecSurroundingBean> parseDataList(JSONArray jsonData) throws JSONException
	{
		// A null or empty array returns an empty list, never null.
		List<RecSurroundingBean> list = new ArrayList<RecSurroundingBean>();
		if (null != jsonData && jsonData.length() > 0)
		{
			for (int i = 0; i < jsonData.length(); i++)
			{
				// getJSONObject throws JSONException for a non-object element. The exception goes
				// to the caller and the partial list is lost.
				list.add(createRecData(jsonData.getJSONObject(i)));
			}
			return list;
		}
		return list;
	}
	
}
