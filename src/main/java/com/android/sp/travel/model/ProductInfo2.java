/*
 * Serializable pair of texts, the detail and the fee description, passed between screens as one
 * extra.
 */
package com.android.sp.travel.model;

import java.io.Serializable;

/**
 * 抢购产品的详情文字和费用说明，以 "flaseinfo" 传给 RushPurchaseInfoActivity。
 */
public class ProductInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String detail;
	public String feeDescription;
}
