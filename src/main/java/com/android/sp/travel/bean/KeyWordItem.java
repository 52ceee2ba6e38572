/*
 * Holds one title-and-image entry and turns a JSON array of such entries into a list.
 */
package com.android.sp.travel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyWordItem {

	public String title ;
	
	public String imageUrl ;
	
	public KeyWordItem(JSONObject js){
		if(js!=null){
			try {
				title = js.optString("title");
				imageUrl = js.optString("imageUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	public static List<KeyWordItem> parseList(JSONArray array){
		List<KeyWordItem> temp = new ArrayList<KeyWordItem>() ;
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for a non-object entry. The constructor then leaves
				// both fields null, so such entries still appear in the list.
				KeyWordItem item = new KeyWordItem(array.optJSONObject(i));
				temp.add(item);
			}
		}
		return temp ;
	}
	
}
