/*
 * Parses the third-party ticket home page reply into paging counts, a product list, a recommended
 * item and two keyword lists, all taken from the "data" object.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import java.util.List;

import org.json.JSONObject;

public class LyTicketIndex {
	
	private static String TAG = LyTicketIndex.class.getSimpleName() ;
	
	public int PageTotal ;
	
	public int TotalCount ;
	
	public int PageIndex ;
	
	public int IsClick ;
	
	public List<ProListItem> proList ;
	
	public RecItem recItem ;
	
	public List<KeyWordItem> keyList ;
	
	public List<KeyWordItem> topicList ;

	public LyTicketIndex(){}
	
	
	public static LyTicketIndex getLyTicketIndex(String st){
		Logg.d(TAG, st);
		LyTicketIndex index = new LyTicketIndex() ;
		try {
			// Returns null for a null or empty string and for any failure while reading, such as
			// malformed text, an absent "data" or an absent "ProList" array. Callers must check
			// for null.
			if (!TextUtils.isEmpty(st)) {
				JSONObject jb = new JSONObject(st) ;
				jb = jb.optJSONObject("data");
				index.PageTotal = jb.optInt("PageTotal") ;
				index.TotalCount = jb.optInt("TotalCount") ;
				index.PageIndex = jb.optInt("PageIndex") ;
				index.IsClick = jb.optInt("IsClick");
				// ProList is turned back into text, because ProListItem.parseList is called with a
				// string.
				index.proList = ProListItem.parseList(jb.optJSONArray("ProList").toString()) ;
				index.recItem = new RecItem(jb.optJSONObject("recTicket"));
				index.keyList = KeyWordItem.parseList(jb.optJSONArray("keyList"));
				index.topicList = KeyWordItem.parseList(jb.optJSONArray("keyBigList"));
			}else{
				return null ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		return index ;
	}
	
	
}
