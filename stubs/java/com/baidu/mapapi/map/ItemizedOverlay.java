/*
 * Stand-in for the Baidu Map SDK 2.x, which is not served: a layer of pins that share one marker
 * drawable; it keeps the pins added to it and draws nothing.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	protected final Drawable mMarker;
	protected final MapView mMapView;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		mMarker = marker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}
}
