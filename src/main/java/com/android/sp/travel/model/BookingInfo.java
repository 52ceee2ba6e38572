package com.android.sp.travel.model;

/** 预订信息：the screens only name it as a field type, and use none of its members. */
public class BookingInfo {
}
