package com.android.sp.travel.model;

import com.android.sp.travel.bean.VacationInfoBean;

/**
 * 度假产品详情页读产品 id 的键（a 与 PRODUCT_ID 相同）。
 */
public class VacationExtras {
	public static final String a = VacationInfoBean.VACATION_PRODUCTID;
	public static final String PRODUCT_ID = VacationInfoBean.VACATION_PRODUCTID;
}
