package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSearchBean {

	public String keyName;
	private static final String TAG = "PushSearchBean";
	public PushSearchBean(JSONObject jb) {
		keyName = jb.optString("keyName");
	}
	
	/**
	 * A missing or empty list returns an empty list. If an entry is not an object, the exception
	 * is caught and the entries parsed before it are returned. A reply without "data" also
	 * returns an empty list.
	 */
	public static List<PushSearchBean> parSearchBeans(String data){
		Logg.d(TAG, data);
		List<PushSearchBean> list = new ArrayList<PushSearchBean>();
		try {
			JSONObject jb = new JSONObject(data);
			JSONObject jj = jb.optJSONObject("data");
			if(jj == null){
				jj = new JSONObject();
			}
			JSONArray array = jj.optJSONArray("ketList");
			if(array != null && array.length()>0){
				for (int i=0; i<array.length(); i++){
					JSONObject iterm = array.getJSONObject(i);
					PushSearchBean tmp = new PushSearchBean(iterm);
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
