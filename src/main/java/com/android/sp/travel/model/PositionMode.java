package com.android.sp.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 航班的一个舱位及其价格政策。
 *
 * As in TicketItem, a property that the screens name twice is kept under both names, filled from
 * one key: position (the cabin code), ticketPrice (int), kidPrice, kidBuildFee, kidFuelTax,
 * platOth, policyId, discount.
 */
public class PositionMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 舱位代码 */
	public String position;
	/** 成人票价 */
	public int ticketPrice;
	/** 儿童票价、儿童机建费、儿童燃油费 */
	public String kidPrice, kidConstructionFee, kidBuildFee, kidFuelFee, kidFuelTax;
	/** 政策状态、政策ID、折扣 */
	public String platOther, platOth, policyId, discount;

	public PositionMode(JSONObject jb) {
		position = jb.optString("position");
		ticketPrice = jb.optInt("ticketPrice");
		kidPrice = jb.optString("kidPrice");
		kidConstructionFee = kidBuildFee = jb.optString("kidBuildFee");
		kidFuelFee = kidFuelTax = jb.optString("kidFuelTax");
		platOther = platOth = jb.optString("platOth");
		policyId = jb.optString("policyId");
		discount = jb.optString("discount");
	}
}
