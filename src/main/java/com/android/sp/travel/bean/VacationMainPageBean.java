/*
 * Parses the vacation home page reply. GetVacationMainPageBean copies the "ad" object under "data"
 * into the bean's own fields, then turns "categoryList" into VacationData items through
 * parseDataList, which calls createData per entry. The bean therefore stands for the advertised
 * item and also carries the category list.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data : {"ad":{"id":2,"type":3,"title":"","imageUrl":"","simpleContent":"",
 * "price":"1.00","productName":""}, "categoryList":[{"id":11, "type":2,
 * "title":"海岛乐园","imageUrl":"", "simpleContent":"","memberPrice":"1",
 * "marketPrice":"1", "productName":"海岛乐园","simpleContent":"" },{"id":101,
 * "type":5,"title":"徒步花径","imageUrl":"","simpleContent":"", "memberPrice":"1",
 * "marketPrice":"1","productName":"特色美食"}, {"id":102,"type":5,
 * "title":"自驾路线","imageUrl":"","simpleContent":"","memberPrice":"1",
 * "marketPrice":"1","productName":"特色美食"},{"id":12,"type":2,
 * "title":"私属定制","imageUrl":"","simpleContent":"",
 * "memberPrice":"2","marketPrice":"2", "productName":"私属定制"}] } message : result :
 * 0
 * 
 */
public class VacationMainPageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String VACATION_MAIN_BEAN = "vacation_main_bean";

	private static final String TAG = "VacationMainPageBean";
	/**
	 * id : 1 title : 私人助理 simpleContent : imageUrl : price : 1.00, productName
	 */
	public String id;
	public String title;
	public String imageUrl;
	public String simpleContent;
	public String price;
	public int type;

	public List<VacationData> mVacationDatas;

	/**
	 * Needs "data" and its "ad" object. If either is absent, the next read throws
	 * NullPointerException, which neither catch handles. Malformed text leaves all fields null.
	 */
	public static VacationMainPageBean GetVacationMainPageBean(String data) {
		Logg.d(TAG, data);
		VacationMainPageBean bean = new VacationMainPageBean();
		try {
			JSONObject jsonData = new JSONObject(data);
			JSONObject jbb = jsonData.optJSONObject("data");
			JSONObject jb = jbb.optJSONObject("ad");
			bean.id = jb.optString("id");
			bean.title = jb.optString("title");
			bean.imageUrl = jb.optString("imageUrl");
			bean.simpleContent = jb.optString("simpleContent");
			bean.price = jb.optString("price");
			bean.type = jb.optInt("type");

			JSONArray js = jbb.optJSONArray("categoryList");
			// This inner catch keeps the ad fields when only the category list fails, for example
			// on a non-object entry, and leaves mVacationDatas null.
			try {
				bean.mVacationDatas = VacationData.parseDataList(js);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static class VacationData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public int type;
		public String title;
		public String imageUrl;
		public String simpleContent;
		public String memberPrice;
		public String marketPrice;
		public String productName;

		public static VacationData createData(JSONObject data)
				throws JSONException {
			VacationData bean = new VacationData();
			// optInt turns "id":11 into 11 and an absent or non-numeric id into 0; type works the
			// same way.
			bean.id = data.optInt("id");
			bean.type = data.optInt("type");
			bean.title = data.optString("title");
			bean.productName = data.optString("productName");
			bean.imageUrl = data.optString("imageUrl");
			bean.simpleContent = data.optString("simpleContent");
			bean.marketPrice = data.optString("marketPrice");
			bean.memberPrice = data.optString("memberPrice");
			return bean;

		}

		/**
		 * Returns an empty list for a null or empty array, and one item per entry in array order
		 * otherwise.
		 */
		public static List<VacationData> parseDataList(JSONArray jsa)
				throws JSONException {
			List<VacationData> list = new ArrayList<VacationData>();

			if (jsa != null && jsa.length() > 0) {
				for (int i = 0; i < jsa.length(); i++) {
					list.add(createData(jsa.getJSONObject(i)));
				}
			} else {
				return list;
			}

			return list;
		}
	}

}
