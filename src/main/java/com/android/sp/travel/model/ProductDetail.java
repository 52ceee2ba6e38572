/*
 * Plain Serializable holder of a ticket product's id, name, type and description texts.
 * productType is kept as a string.
 */
package com.android.sp.travel.model;

import java.io.Serializable;

/**
 * 门票产品的详情，以 "product_detail" 在页面间传递：id、名称、类型，交通和景点介绍。
 */
public class ProductDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String productId;
	public String productName;
	public String productType;
	public String traffic;
	public String attractionInfo;
}
