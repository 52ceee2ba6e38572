package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the city list of a reply into serializable CityBean items holding an id and a name.
 */
public class CityBean implements Serializable {
	private static final String TAG = "CityBean";
	private static final long serialVersionUID = 1L;
	public String cityID;
	public String cityName;
	/**
	 * Neither constructor sets this, so it stays null after parsing.
	 */
	public String sortLetters;

	public CityBean() {
	}

	public CityBean(JSONObject js) {
		cityID = js.optString("cityID");
		cityName = js.optString("cityName");
	}

	/**
	 * Never returns null. Malformed JSON or a bad element keeps the cities parsed so far. A
	 * reply without "data" gives an empty list.
	 */
	public static List<CityBean> getCitys(String st) {
		List<CityBean> mList = new ArrayList<CityBean>();
		Logg.d(TAG, st);
		try {
			JSONObject js = new JSONObject(st);
			JSONObject data = js.optJSONObject("data");
			// Swapping in an empty object lets the optJSONArray call below run without a null
			// check.
			if (data == null) {
				data = new JSONObject();
			}
			JSONArray cList = data
					.optJSONArray("cityList");
			// A reply with data but no cityList array also leaves the list empty.
			if (cList != null) {
				for (int i = 0; i < cList.length(); i++) {
					// getJSONObject throws for a non-object element, jumping to the catch and
					// ending the loop early.
					mList.add(new CityBean(cList.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
