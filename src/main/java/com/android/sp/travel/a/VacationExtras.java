/*
 * Carries a vacation product's description texts between screens as one Serializable extra stored
 * under EXTRA_KEY. The fields are plain data that other code fills and reads.
 */
package com.android.sp.travel.a;

import java.io.Serializable;

/**
 * 度假产品的说明文字（费用说明、预订须知、游玩介绍），以 EXTRA_KEY 放在 extras 中。
 */
public class VacationExtras implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String EXTRA_KEY = "vacation_extras";

	public String feeInfo;
	public String excludedInfo;
	public int singeFlag;
	public String singeInfo;
	public String noticeInfo;
	public String tipInfo;
	public String safetyInfo;
	public String refundInfo;
	public String trafficInfo;
	public String hotelInfo;
	public String foodInfo;
	public String recommendInfo;
}
