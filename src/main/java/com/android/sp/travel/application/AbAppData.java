/*
 * Process-wide mutable static switches for debug mode and monitoring, plus the monitor's start
 * time in milliseconds.
 */
package com.android.sp.travel.application;

public class AbAppData {
	/** 是否调试模式  */
    public static boolean DEBUG = false;

    /** 是否开启监视  */
    public static boolean mMonitorOpened = false;
    
    /**
     *开启Monitor的时间  
     */
    public static long startLogTimeInMillis = 0;
    
}
