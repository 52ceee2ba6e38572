/*
 * A plain holder of one order summary, every field kept as text, matching OrderDatabase's columns.
 */
package com.travel.data.db.entity;

/**
 * 本地保存的订单摘要（门票下单后保存）。
 */
public class OrderBasic {
	public String orderId;
	public String orderNo;
	public String productId;
	public String productName;
	public String totalPrice;
	public String orderTime;
	public String orderState;
}
