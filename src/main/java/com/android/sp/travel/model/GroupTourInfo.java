/*
 * Bundles a group tour's fee and booking texts into one Serializable extra under KEY. a and
 * PRODUCT_ID are both set to TravelGroupDetailBean.TRAVEL_GROUP_PROID, so either name reads the
 * same product-id extra.
 */
package com.android.sp.travel.model;

import com.android.sp.travel.bean.TravelGroupDetailBean;

import java.io.Serializable;

/**
 * 跟团游的费用说明和预订须知，以 KEY 放在 extras 中。a 和 PRODUCT_ID 是跟团游详情页读产品 id 的键。
 */
public class GroupTourInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String KEY = "group_tour_info";
	public static final String a = TravelGroupDetailBean.TRAVEL_GROUP_PROID;
	public static final String PRODUCT_ID = TravelGroupDetailBean.TRAVEL_GROUP_PROID;

	public String feeDescription;
	public String feeExcluded;
	public int singleRoomFlag;
	public String singleRoomNote;
	public String bookingNotice;
	public String tips;
	public String safetyNotice;
	public String refundPolicy;
}
