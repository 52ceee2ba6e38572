/*
 * Parses the home page reply into its parts: top cover-flow ads, bottom ads, a column name, flash
 * sale entries and a product list. getHomeData reads each array from the data object and hands it
 * to the static list parser of the matching nested class, each of which returns an empty list for
 * a missing array. The nested classes differ in strictness: FlashSale and ProListBean accept
 * non-object elements as blank entries, while bottomBean and HomeCoverFlowBean throw on them,
 * which makes the whole parse return null.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeData {
	private static final String TAG = HomeData.class.getSimpleName();
	/**
	 * 顶部广告图
	 */
	public List<HomeCoverFlowBean> homeCoverFlowBeans;
	/**
	 * 底部广告图
	 */
	public List<bottomBean> bottomBeans;
	/**
	 * Plain string from data; empty when the key is absent.
	 */
	public String columnName;
	/**
	 * 限时抢购
	 */
	public List<FlashSale> flashSale;
	/**
	 * Products from the productList array, in array order.
	 */
	public List<ProListBean> proListBeans;

	/**
	 * Returns null for null or empty input and for malformed JSON. A reply without "data" reads
	 * as empty data. Missing lists inside "data" become empty lists, never null.
	 */
	public static HomeData getHomeData(String st) {
		Logg.d(TAG, st);
		HomeData data = new HomeData();
		try {
			// Empty input skips parsing and falls through to the null return below.
			if (!TextUtils.isEmpty(st)) {
				JSONObject js = new JSONObject(st);
				JSONObject d = js.optJSONObject("data");
				// Replacing a missing data object with an empty one makes each optJSONArray below
				// return null, which the list parsers turn into empty lists.
				if (d == null) {
					d = new JSONObject();
				}
				data.homeCoverFlowBeans = HomeCoverFlowBean
						.parseDataList(d.optJSONArray("coverFlow"));
				data.bottomBeans = bottomBean.parseDataList(d
						.optJSONArray("bottomList"));
				data.columnName = d.optString("columnName");
				data.flashSale = FlashSale.parsList(d
						.optJSONArray("FlashSaleInfo"));
				data.proListBeans = ProListBean.parseList(d
						.optJSONArray("productList"));
				// Reached only after all four lists are built; a JSONException from a bad
				// cover-flow or bottom element skips this and leads to null.
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 限时抢购
	 */
	public static class FlashSale implements Serializable {

		private static final long serialVersionUID = 1L;
		public String title;
		public String imgUrl;
		public String startDate;
		public String endDate;
		public String serverTime;
		/**
		 * 产品ID
		 */
		public String flashSaleID;
		/**
		 * 市价
		 */
		public String marketPrice;
		/**
		 * 点击量
		 */
		public String clickQty;
		/**
		 * 数量
		 */
		public int qty;
		/**
		 * 会员价
		 */
		public String memberPrice;
		/**
		 * 折
		 */
		public String discount;

		/**
		 * A null object leaves every field null and qty 0, so a non-object array element still
		 * yields an entry.
		 */
		public FlashSale(JSONObject js) {
			if (js != null) {
				title = js.optString("title");
				imgUrl = js.optString("imageUrl");
				startDate = js.optString("startDate");
				endDate = js.optString("endDate");
				serverTime = js.optString("serverTime");
				flashSaleID = js.optString("flashSaleID");
				marketPrice = js.optString("marketPrice");
				clickQty = js.optString("clickQty");
				qty = js.optInt("qty");
				memberPrice = js.optString("memberPrice");
				discount = js.optString("discount");
			}
		}

		/**
		 * Uses optJSONObject, so the list length equals the array length; example: an array of
		 * three items whose second is a number gives three entries, the second blank.
		 */
		public static List<FlashSale> parsList(JSONArray array) {
			List<FlashSale> tmp = new ArrayList<FlashSale>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); ++i) {
					tmp.add(new FlashSale(array.optJSONObject(i)));
				}
			}
			return tmp;
		}
	}

	/**
	 * A product tile from productList; proId and type are ints, prices and buyCount are strings.
	 */
	public static class ProListBean {
		public int proId;
		public int type;
		public String title;
		public String imgUrl;
		public String memberPrice;
		public String marketPrice;
		public String buyCount;
		public String tag;

		public ProListBean() {
		}

		/**
		 * Null input keeps the defaults: proId and type 0, strings null.
		 */
		public ProListBean(JSONObject js) {
			if (js != null) {
				proId = js.optInt("productID");
				type = js.optInt("type");
				title = js.optString("title");
				imgUrl = js.optString("imageUrl");
				memberPrice = js.optString("memberPrice");
				marketPrice = js.optString("marketPrice");
				buyCount = js.optString("buyCount");
				tag = js.optString("tag");
			}
		}

		/**
		 * Same lenient pattern as FlashSale.parsList: one entry per array slot, blank for
		 * non-objects.
		 */
		public static List<ProListBean> parseList(JSONArray array) {
			List<ProListBean> tmp = new ArrayList<ProListBean>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); ++i) {
					tmp.add(new ProListBean(array.optJSONObject(i)));
				}
			}
			return tmp;
		}
	}

	/**
	 * A bottom ad entry; its fields match HomeCoverFlowBean.
	 */
	public static class bottomBean implements Serializable {
		public static final String BT_API = "bt_api";
		public static final String BT_TYPE = "bt_type";
		public static final String BT_COLID = "bt_colid";
		private static final long serialVersionUID = -421953985397918292L;
		public int id;
		public int type;
		public String title;
		public String imageUrl;
		public String simpleContent;
		public String memberPrice;
		public String marketPrice;
		public String tagDesc;
		public int tag;
		public String apiUrl;
		public String colID;
		public int buyCount;

		/**
		 * Returns null for null input; otherwise copies each key with opt methods, so id, type and
		 * tag fall back to 0.
		 */
		public static bottomBean createData(JSONObject jb) throws JSONException {
			bottomBean bean = null;
			if (jb != null) {
				bean = new bottomBean();
				bean.id = jb.optInt("productID");
				bean.type = jb.optInt("type");
				bean.title = jb.optString("title");
				bean.imageUrl = jb.optString("imageUrl");
				bean.simpleContent = jb.optString("simpleContent");
				bean.memberPrice = jb.optString("memberPrice");
				bean.marketPrice = jb.optString("marketPrice");
				bean.tagDesc = jb.optString("tagDesc");
				bean.tag = jb.optInt("tag");
				bean.apiUrl = jb.optString("apiUrl");
				bean.colID = jb.optString("colID");
			}
			return bean;
		}

		/**
		 * getJSONObject throws on a non-object element, so one bad entry aborts the list and,
		 * through getHomeData, the whole parse.
		 */
		public static List<bottomBean> parseDataList(JSONArray jsa)
				throws JSONException {
			List<bottomBean> list = new ArrayList<bottomBean>();
			if (jsa != null && jsa.length() > 0) {
				for (int i = 0; i < jsa.length(); ++i) {
					list.add(bottomBean.createData(jsa.getJSONObject(i)));
				}
			}
			return list;
		}

	}

	/**
	 * A top cover-flow ad entry with the same fields and keys as bottomBean, with buyCount also
	 * read.
	 */
	public static class HomeCoverFlowBean implements Serializable {
		private static final long serialVersionUID = -421953985397918292L;
		public int id;
		public int type;
		public String title;
		public String imageUrl;
		public String simpleContent;
		public String memberPrice;
		public String marketPrice;
		public String tagDesc;
		public int tag;
		public String apiUrl;
		public String colID;
		public int buyCount;

		/**
		 * Returns null for null input; missing numeric keys give 0 and missing strings give empty
		 * strings.
		 */
		public static HomeCoverFlowBean createData(JSONObject jb) {
			HomeCoverFlowBean bean = null;
			if (jb != null) {
				bean = new HomeCoverFlowBean();
				bean.id = jb.optInt("productID");
				bean.type = jb.optInt("type");
				bean.title = jb.optString("title");
				bean.imageUrl = jb.optString("imageUrl");
				bean.simpleContent = jb.optString("simpleContent");
				bean.memberPrice = jb.optString("memberPrice");
				bean.marketPrice = jb.optString("marketPrice");
				bean.tagDesc = jb.optString("tagDesc");
				bean.tag = jb.optInt("tag");
				bean.apiUrl = jb.optString("apiUrl");
				bean.colID = jb.optString("colID");
				bean.buyCount = jb.optInt("buyCount");
			}
			return bean;
		}

		/**
		 * Null or empty array gives an empty list; a non-object element throws JSONException up to
		 * getHomeData, which then returns null.
		 */
		public static List<HomeCoverFlowBean> parseDataList(JSONArray jsa)
				throws JSONException {
			List<HomeCoverFlowBean> list = new ArrayList<HomeCoverFlowBean>();
			if (jsa != null && jsa.length() > 0) {
				for (int i = 0; i < jsa.length(); ++i) {
					list.add(HomeCoverFlowBean.createData(jsa.getJSONObject(i)));
				}
			}
			return list;
		}
	}
}
