/*
 * Parses a JSON array of product list entries into ProListItem objects. parseList builds one item
 * per array element, and the constructor copies product, price, city and image fields using the
 * server's capitalized keys.
 */
package com.android.sp.travel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProListItem {

    public String buyCount;
    public String marketPrice;
    public String imageUrl;
    public String tag;
    public String cityName;
    public String cityID;
    public String memberPrice;
    public int type;
    public String productName;
    public int productID;
    public String simpleContent;
    public String star;

    /**
     * A null object leaves every field at its Java default: null strings, type 0 and productID 0.
     * Missing keys give empty strings or 0 through the opt getters.
     */
    public ProListItem(JSONObject json) {
        if(json != null){
            try {
            buyCount = json.optString("BuyCount");
            marketPrice = json.optString("MarketPrice");
            imageUrl = json.optString("ImgUrl");
            tag = json.optString("Tag");

            cityName = json.optString("CityName");
            cityID = json.optString("CityID");
            memberPrice = json.optString("MemberPrice");
            type = json.optInt("type");
            productName  = json.optString("ProName");

            // ProId is read as an int, so a non-numeric value yields 0.
            productID  = json.optInt("ProId");
            simpleContent  = json.optString("simpleContent");
            star = json.optString("Star");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static List<ProListItem> parseList(String data){
        List<ProListItem> tmp= new ArrayList<ProListItem>();
        try {
            // Invalid JSON, or text that is not an array, throws JSONException. It is caught here,
            // so the method returns an empty list.
            JSONArray jsonArray = new JSONArray(data);
           if(jsonArray != null && jsonArray.length()>0){
                for (int i = 0 ;i<jsonArray.length(); i++){
                    // optJSONObject gives null for an element that is not an object. That null
                    // still becomes an item with all default fields, so the list keeps one entry
                    // per array element.
                    JSONObject bean = jsonArray.optJSONObject(i);
                    tmp.add( new ProListItem(bean));
                }
                return tmp;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

}
