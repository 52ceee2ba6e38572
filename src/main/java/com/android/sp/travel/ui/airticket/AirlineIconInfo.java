/*
 * A plain holder built by AirlineInfoUtil's lookup; the constructor is package-private.
 */
package com.android.sp.travel.ui.airticket;

/** 航空公司：名称与图标（drawable 资源 id）。 */
public class AirlineIconInfo {

	public String name;
	public int iconRes;

	AirlineIconInfo(String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}
}
