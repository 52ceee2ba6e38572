package com.android.sp.travel.a;

/**
 * 定制结果页的请求任务；页面只把它用作一个字段的类型。
 */
public class DataTask {
}
