/*
 * Shows one product location on a Baidu map. onCreate reuses the application's shared BMapManager
 * or creates one, inflates the layout, and reads the coordinates from the intent when a "Latitude"
 * extra is present. It then passes them as strings to showAddressMap, which centres and zooms the
 * map and places a single pin overlay labelled with the product name. The MapView's pause, resume
 * and destroy calls follow the activity lifecycle, and the header back button finishes the
 * activity.
 */
package com.android.sp.travel.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductAddressMapActivity extends Activity {

    private ImageButton mHeaderIvImageBack;
    private TextView mHeaderTvTextContent;
    private LinearLayout mInittitleLL;

    private MapView mMapView = null;
    private MapController mMapController;
    private BMapManager mBMapMan = null;
    private String productName;
    private String latitude;
    private String longitude;
    ProductDetailBean pdBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILApplication app = (UILApplication) getApplication();
        // This runs before setContentView, so a map manager is ready before the layout's MapView
        // is inflated.
        if (UILApplication.mMapManager == null) {
            mBMapMan = new BMapManager(getApplicationContext());
            mBMapMan.init("YOUR_BAIDU_MAP_API_KEY", null);
        } else {
            mBMapMan = UILApplication.mMapManager;
        }
        setContentView(R.layout.activity_product_address_map);
        mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
        mHeaderIvImageBack = (ImageButton) mInittitleLL.findViewById(R.id.backs);
        mHeaderTvTextContent = (TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
        mHeaderTvTextContent.setText("地  图");
        mMapView = (MapView) findViewById(R.id.bmapView);

        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();
        
        Intent intent = getIntent();
        // Expects the launching intent to carry extras. Only "Latitude" is tested; "longitude" and
        // "productName" are read on the assumption that they come with it, and productName must be
        // non-null because showAddressMap calls length() on it.
        if (getIntent().getExtras().containsKey("Latitude")) {
            latitude = intent.getStringExtra("Latitude");
            longitude = intent.getStringExtra("longitude");
            productName = intent.getStringExtra("productName");
            showAddressMap(latitude, longitude);
        }

        mHeaderIvImageBack.setOnClickListener(new AddressBackOnClicker());
    }

    /**
     * 在地图上显示地址
     * 
     * @param Latitude
     * @param longitude
     */
    private void showAddressMap(String Latitude, String longitude) {
        // GeoPoint takes integer microdegrees, e.g. "39.915" * 1E6 = 39915000; the cast drops
        // anything finer than one microdegree, and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        GeoPoint gpoint = new GeoPoint((int) (Double.parseDouble(Latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));
        mMapController.setCenter(gpoint); // 设置地图中心点
        mMapController.setZoom(12); // 设置地图zoom级别
        Drawable marker = getResources().getDrawable(R.drawable.ic_pin); // 得到需要标在地图上的资源
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        List<OverlayItem> getPoiResult = new ArrayList<OverlayItem>();
        GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(Latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));

        // Names longer than 8 characters become their first 8 characters plus "..", e.g. a
        // 12-character name shows as 10 characters; this overwrites the field itself.
        if (productName.length() > 8) {
            productName = productName.substring(0, 8) + "..";
        }
        AddressOverlayItem item1 = new AddressOverlayItem(geoPoint, productName, productName);
        getPoiResult.add(item1);

        // The overlay receives the marker whose bounds were set above, so the drawable has a size
        // to draw at.
        AddressListItemOverlay addressOverLay = new AddressListItemOverlay(marker, mMapView, item1, ProductAddressMapActivity.this);
        // Clearing first leaves this pin overlay as the only one on the map.
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(addressOverLay);
        if (getPoiResult != null && getPoiResult.size() > 0) {
            for (OverlayItem ovim : getPoiResult) {
                addressOverLay.addItem(ovim);
            }
        }
        // Redraws the map so the new centre, zoom and overlay appear.
        mMapView.refresh();
    }

    // 返回按钮触发
    private class AddressBackOnClicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ProductAddressMapActivity.this.finish();
        }
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the superclass call and resumed before it in onResume;
        // Umeng analytics session tracking is paired across the two methods.
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁mapview
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
