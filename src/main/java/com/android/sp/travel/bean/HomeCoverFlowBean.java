/*
 * Turns a server response into cover-flow items: parseDataList unwraps the raw text through
 * ResponseBean, reads its data string as a JSON object, and hands each element of the "coverFlow"
 * array to createData, which copies the fields into a new bean.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCoverFlowBean implements Serializable {

	private static final long serialVersionUID = -421953985397918292L;

	public int id;

	public int type;

	public String title;

	public String imageUrl;

	public String simpleContent;

	public String memberPrice;

	public String marketPrice;

	public int buyCount;

	public static HomeCoverFlowBean createData(JSONObject jb)
			throws JSONException {
		HomeCoverFlowBean bean = new HomeCoverFlowBean();
		// Missing keys give 0 for ints and empty strings for text, since the opt methods do not
		// throw; id is read from "productID".
		bean.id = jb.optInt("productID");
		bean.type = jb.optInt("type");
		bean.title = jb.optString("title");
		bean.imageUrl = jb.optString("imageUrl");
		bean.simpleContent = jb.optString("simpleContent");
		bean.memberPrice = jb.optString("memberPrice");
		bean.marketPrice = jb.optString("marketPrice");
		bean.buyCount = jb.optInt("buyCount");
		return bean;
	}

	public static List<HomeCoverFlowBean> parseDataList(String jsonData)
			throws JSONException {
		List<HomeCoverFlowBean> list = new ArrayList<HomeCoverFlowBean>();
		ResponseBean res = new ResponseBean(jsonData);

		JSONObject jb = new JSONObject(res.data);
		// Throws JSONException if "coverFlow" is absent or not an array; an empty array yields an
		// empty list.
		JSONArray jsa = jb.getJSONArray("coverFlow");
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); ++i) {
				list.add(HomeCoverFlowBean.createData(jsa.getJSONObject(i)));
			}
		}

		return list;
	}
}
