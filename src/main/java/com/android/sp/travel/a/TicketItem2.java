/*
 * Builds one custom-result row from a JSON object by copying five string keys. optString leaves a
 * field as an empty string, never null, when its key is missing.
 */
package com.android.sp.travel.a;

import org.json.JSONObject;

/**
 * 定制结果的一行（diy/v2_1_01_01_GetDiyResultList.aspx 的 data.list）：来源（"cfd" 为自营门票，
 * 其它为同程门票）、产品 id、名称、图片、价格。
 */
public class TicketItem2 {
	public String source;
	public String productId;
	public String productName;
	public String imageUrl;
	public String price;

	public TicketItem2(JSONObject json) {
		source = json.optString("source");
		productId = json.optString("productId");
		productName = json.optString("productName");
		imageUrl = json.optString("imageUrl");
		price = json.optString("price");
	}
}
