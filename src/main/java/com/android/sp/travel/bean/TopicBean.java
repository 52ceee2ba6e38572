/*
 * Parses a topic reply. geTopicBean reads the topic name, image and description from "data", then
 * passes its "productList" array to proListBean.parseList, which builds one proListBean per entry
 * in array order.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicBean {
	public static final String TAG = TopicBean.class.getSimpleName();

	public List<proListBean> mListBeans;

	public String subName;

	public String subDes;
	public String imgUrl;

	/**
	 * Always returns a bean. Only JSONException is caught here. Malformed text leaves every field
	 * null, while a reply without "data" reads as empty data: every field "" and mListBeans empty.
	 */
	public static TopicBean geTopicBean(String data) {
		Logg.d(TAG, data);
		TopicBean bean = new TopicBean();
		try {
			JSONObject jsonObj = new JSONObject(data);
			JSONObject jsonData = jsonObj.optJSONObject("data");
			if (jsonData == null) {
				jsonData = new JSONObject();
			}
			bean.subName = jsonData.optString("subName");
			bean.imgUrl = jsonData.optString("subImage");
			bean.subDes = jsonData.optString("subDes");
			JSONArray array = jsonData.optJSONArray("productList");
			bean.mListBeans = proListBean.parseList(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	public static class proListBean {
		public String buyCount;
		public String imgUrl;
		public int proId;
		public String marketPrice;
		public String memberPrice;
		public int type;
		public String proName;

		/**
		 * Some keys differ from the field names: imgUrl comes from "imageUrl" and proId from
		 * "productID". Absent keys give "" or 0.
		 */
		public proListBean(JSONObject jsonObject) {
			this.buyCount = jsonObject.optString("buyCount");
			this.marketPrice = jsonObject.optString("marketPrice");
			this.proName = jsonObject.optString("proName");
			this.memberPrice = jsonObject.optString("memberPrice");
			this.type = jsonObject.optInt("type");
			this.imgUrl = jsonObject.optString("imageUrl");
			this.proId = jsonObject.optInt("productID");
		}

		public proListBean() {
		}

		/**
		 * Returns an empty list for a null or empty array. A non-object entry arrives as null and
		 * makes the constructor throw NullPointerException, which geTopicBean does not catch.
		 */
		public static List<proListBean> parseList(JSONArray array) {
			List<proListBean> list = new ArrayList<TopicBean.proListBean>();

			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					list.add(new proListBean(array.optJSONObject(i)));
				}
			}
			return list;
		}
	}
}
