/*
 * A Baidu map ItemizedOverlay of OverlayItem points, all drawn with the one marker drawable given
 * here and attached to the given MapView through the superclass.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * 产品地址图层：用同一个标注图标显示 addItem 加入的地址点（ProductAddressMapActivity 只加一个）。
 */
public class AddressListItemOverlay extends ItemizedOverlay<OverlayItem> {

	public AddressListItemOverlay(Drawable marker, MapView mapView, OverlayItem item, Context context) {
		super(marker, mapView);
	}
}
