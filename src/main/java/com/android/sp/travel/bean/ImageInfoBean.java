package com.android.sp.travel.bean;

/**
 * 图片信息（首页、周边、门票页面中只作为列表的元素类型声明）。
 */
public class ImageInfoBean {
}
