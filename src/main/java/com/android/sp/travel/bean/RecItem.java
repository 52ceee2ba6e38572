/*
 * Maps one recommended-product JSON object into public display fields, using camelCase keys.
 */
package com.android.sp.travel.bean;

import org.json.JSONObject;

public class RecItem {

    public String buyCount;
    public String marketPrice;
    public String title;
    public String imageUrl;
    public String memberPrice;
    public int type;
    public String productID;
    public String simpleContent;

    /**
     * A null object leaves all fields at their Java defaults: null strings and type 0. Missing
     * keys give empty strings or 0. productID is kept as text here, while ProListItem reads it as
     * an int.
     */
    public RecItem(JSONObject json) {
        if(json != null){
            try {
                buyCount = json.optString("buyCount");
                marketPrice = json.optString("marketPrice");
                title = json.optString("title");
                imageUrl = json.optString("imageUrl");
                memberPrice = json.optString("memberPrice");
                type = json.optInt("type");
                productID  = json.optString("productID");
                simpleContent  = json.optString("simpleContent");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
