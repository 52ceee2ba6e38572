package com.android.sp.travel.model;

/** 订单汇总：the order list only names it as a field type, and uses none of its members. */
public class OrderSummary {
}
