/*
 * Immutable product record built either from server JSON or from rows of the fav table, and
 * Serializable so it can be passed between components. The JSON path fills every field through
 * getValue, which turns any missing key into NONE_VALUE. The Cursor paths read the same fields by
 * the table's column names, with _id becoming Id.
 */
package com.android.sp.travel.modal;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品json
 */

public class MeshworkDataFormat implements Serializable {

	private static final long serialVersionUID = -6973584734754089666L;

	/**
	 * Placeholder "-1" stored in place of any field absent from the JSON.
	 */
	public static final String NONE_VALUE = "-1";

	public final Integer Id;

	public final String imageUrl; // 图片地址

	public final String productId;// 产品id

	public final String productName;// 产品名字

	public final String contentinstruction;// 赞简述

	public final String saleprice; // 现价

	public final String originalprice; // 原价

	public final String buyCount; // 购买人数

	public final String productType; // 产品类型

	public final String address; // 详细地址

	public MeshworkDataFormat(Integer id, String simageUrl, String sproductId, String sproductName,
			String scontentinstruction, String ssaleprice, String soriginalprice, String sbuyCount,
			String producttype, String aaddress) {
		this.Id = id;
		this.imageUrl = simageUrl;
		this.productId = sproductId;
		this.productName = sproductName;
		this.contentinstruction = scontentinstruction;
		this.saleprice = ssaleprice;
		this.originalprice = soriginalprice;
		this.buyCount = sbuyCount;
		this.productType = producttype;
		this.address = aaddress;
	}

	private MeshworkDataFormat(JSONObject json) {
		// A missing Id becomes "-1" and so Id -1; a present but non-numeric Id throws
		// NumberFormatException out of build.
		Id = Integer.valueOf(getValue(json, "Id"));
		imageUrl = getValue(json, "imageUrl");
		productId = getValue(json, "productId");
		productName = getValue(json, "productName");
		contentinstruction = getValue(json, "contentinstruction");
		saleprice = getValue(json, "saleprice");
		originalprice = getValue(json, "originalprice");
		buyCount = getValue(json, "buyCount");
		productType = getValue(json, "productType");
		address = getValue(json, "address");
	}

	public static MeshworkDataFormat build(JSONObject json) {
		return new MeshworkDataFormat(json);
	}

	/**
	 * Reads only the cursor's current row and does not move it, so the caller must position it
	 * first.
	 */
	public static MeshworkDataFormat build(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String simageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
		String sproductId = cursor.getString(cursor.getColumnIndex("productId"));
		// Column lookups use the lower-case names from the fav table's create statement
		// (productname, buycount, productype).
		String sproductName = cursor.getString(cursor.getColumnIndex("productname"));
		String scontentinstruction = cursor.getString(cursor.getColumnIndex("contentinstruction"));
		String ssaleprice = cursor.getString(cursor.getColumnIndex("saleprice"));
		String soriginalprice = cursor.getString(cursor.getColumnIndex("originalprice"));
		String sbuyCount = cursor.getString(cursor.getColumnIndex("buycount"));
		String producttype = cursor.getString(cursor.getColumnIndex("productype"));
		String aaddress = cursor.getString(cursor.getColumnIndex("address"));
		return new MeshworkDataFormat(id, simageUrl, sproductId, sproductName, scontentinstruction, ssaleprice,
				soriginalprice, sbuyCount, producttype, aaddress);
	}

	/**
	 * Starts from the cursor's current position, so a fresh query, positioned before the first
	 * row, yields every row in order, and an empty result yields an empty list; the cursor is left
	 * open for the caller.
	 */
	public static ArrayList<MeshworkDataFormat> builds(Cursor cursor) {
		ArrayList<MeshworkDataFormat> meshworklist = new ArrayList<MeshworkDataFormat>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String simageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
			String sproductId = cursor.getString(cursor.getColumnIndex("productId"));
			String sproductName = cursor.getString(cursor.getColumnIndex("productname"));
			String scontentinstruction = cursor.getString(cursor.getColumnIndex("contentinstruction"));
			String ssaleprice = cursor.getString(cursor.getColumnIndex("saleprice"));
			String soriginalprice = cursor.getString(cursor.getColumnIndex("originalprice"));
			String sbuyCount = cursor.getString(cursor.getColumnIndex("buycount"));
			String producttype = cursor.getString(cursor.getColumnIndex("productype"));
			String aaddress = cursor.getString(cursor.getColumnIndex("address"));

			meshworklist.add(new MeshworkDataFormat(id, simageUrl, sproductId, sproductName, scontentinstruction,
					ssaleprice, soriginalprice, sbuyCount, producttype, aaddress));
		}

		return meshworklist;
	}

	/**
	 * json.getString throws when the key is absent, so the catch logs the trace and keeps
	 * NONE_VALUE; e.g. {"productId":"42"} gives productId "42" and address "-1".
	 */
	private static String getValue(JSONObject json, String name) {
		String temp = NONE_VALUE;
		try {
			temp = json.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
