/*
 * An OverlayItem that passes its point, title and snippet straight to the Baidu map item it
 * extends.
 */
package com.android.sp.travel.ui.home;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上的产品地址标注：位置、标题（产品名）和说明。
 */
public class AddressOverlayItem extends OverlayItem {

	public AddressOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
