/*
 * Combines two product lists from one reply. parseDataList unwraps the envelope with ResponseBean,
 * parses its data string as an object and picks the surrounding or ticket arrays by the isSurround
 * flag. The first array goes to AllSurroundingBean.parseDataList and the second to
 * RecSurroundingBean.parseDataList.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurroundingBean implements Serializable {


	private static final long serialVersionUID = 1L;
	public List<AllSurroundingBean> allSurround;
	public List<RecSurroundingBean> recSurround;
	private static final String TAG = "AllSurroundingBean";

	public static SurroundingBean parseDataList(String jsonData , boolean isSurround) throws JSONException
	{
		Logg.d(TAG, jsonData);
		
		SurroundingBean surround = new SurroundingBean();
		ResponseBean res = new ResponseBean(jsonData);
		
		JSONObject  root = new JSONObject(res.data);
		JSONArray jsa;
		JSONArray job;
		// getJSONArray throws JSONException when a chosen key is missing, and the exception
		// reaches the caller. The reply must therefore carry both arrays for the chosen mode.
		if (isSurround ) {
			jsa = root.getJSONArray("allSurrounding");
			job = root.getJSONArray("recSurrounding");
		}else {
			jsa = root.getJSONArray("allTicket");
			job = root.getJSONArray("recTicket");
		}

		surround.allSurround = AllSurroundingBean.parseDataList(jsa);
		surround.recSurround = RecSurroundingBean.parseDataList(job);

		return surround;
	
	}
	
}
