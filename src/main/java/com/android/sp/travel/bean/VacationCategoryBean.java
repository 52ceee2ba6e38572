/*
 * Parses a vacation category reply. CrateBean reads "data", turns its "coverFlow" object into a
 * CoverFlow, and turns its "productList" array into VacationBean items through parseDataList,
 * which calls createData once per entry.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationCategoryBean {
	private static final String TAG = "VacationCategoryBean";

	public List<VacationBean> mList;

	public CoverFlow mCoverFlow;

	/**
	 * Returns a bean unless "data" or "coverFlow" is absent. In that case a NullPointerException
	 * reaches the caller, as only JSONException is caught. Malformed text leaves both fields null.
	 */
	public static VacationCategoryBean CrateBean(String data) {
		Logg.d(TAG, data);
		VacationCategoryBean bean = new VacationCategoryBean();
		try {
			JSONObject jsonPare = new JSONObject(data);
			JSONObject jsonData = jsonPare.optJSONObject("data");
			JSONObject jsonCov = jsonData.optJSONObject("coverFlow");
			bean.mCoverFlow = CoverFlow.createData(jsonCov);
			// getJSONArray throws when "productList" is absent or not an array. In that case
			// mCoverFlow is already set but mList stays null, and a non-object entry has the same
			// effect.
			JSONArray jsa = jsonData.getJSONArray("productList");
			bean.mList = VacationBean.parseDataList(jsa);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static class VacationBean {
		public String imageUrl;
		public String marketPrice;
		public String simpleContent;
		public String productID;
		public String productName;
		public String memberPrice;
		public String coverFlow;
		public String buyCount;

		public static VacationBean createData(JSONObject jb)
				throws JSONException {
			VacationBean bean = new VacationBean();
			bean.productID = jb.optString("productID");
			bean.marketPrice = jb.optString("marketPrice");
			bean.memberPrice = jb.optString("memberPrice");
			bean.imageUrl = jb.optString("imageUrl");
			bean.productName = jb.optString("productName");
			bean.simpleContent = jb.optString("simpleContent");
			bean.buyCount = jb.optString("buyCount");
			return bean;
		}

		/**
		 * Returns an empty list for a null or empty array, and one bean per entry otherwise.
		 */
		public static List<VacationBean> parseDataList(JSONArray jsa)
				throws JSONException {
			List<VacationBean> list = new ArrayList<VacationBean>();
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

	public static class CoverFlow {

		public String imgUrl;
		public String buyCount;
		public String marketPrice;
		public String memberPrice;
		public String proId;
		public String proType;
		public String proTitle;
		public String desc;

		/**
		 * Field names differ from the keys: proId reads "productID", proTitle "title", proType
		 * "type" and desc "simpleContent".
		 */
		public static CoverFlow createData(JSONObject jb) throws JSONException {
			CoverFlow bean = new CoverFlow();
			bean.proId = jb.optString("productID");
			bean.proTitle = jb.optString("title");
			bean.proType = jb.optString("type");
			bean.imgUrl = jb.optString("imageUrl");
			bean.memberPrice = jb.optString("memberPrice");
			bean.marketPrice = jb.optString("marketPrice");
			bean.buyCount = jb.optString("buyCount");
			bean.desc = jb.optString("simpleContent");
			return bean;
		}
	}

}
