/*
 * Search screen for custom trips: the user picks a trip length, a companion type and a theme, and
 * the go button sends these with the current city and coordinates to CustomizationListActivity.
 * setup lays out the option views and starts a location client. The client's listener writes
 * latitude and longitude into this activity and stops the client once a location with a city
 * arrives. onClick enforces the selection rules of the three option groups. onRelease detaches the
 * listener and stops the client, and onPause/onResume report page views to the analytics agent.
 */
package com.android.sp.travel.ui.customization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 出行定制的搜索界面
 */
public class CustomizationActivity extends BaseActivity {

	HandyTextView halfDayView;
	HandyTextView oneDayView;
	HandyTextView twoDayView;
	HandyTextView loversView;
	HandyTextView partnerView;
	HandyTextView familyView;
	HandyTextView parentView;
	HandyTextView natureView;
	HandyTextView outdoorsView;
	HandyTextView metropolisView;
	HandyTextView archaeologyView;
	
	LocationClient locationClient;
	CustomizationLocationListener locationListener;
	
	/**
	 * Written only by the location listener; until a fix with a city arrives both stay 0.0, and
	 * the go button then sends them as "0.0".
	 */
	double latitude;
	double longitude;
	
	String pageName = CustomizationActivity.class.getSimpleName();
	/**
	 * Counts every location callback, including those that carry no city.
	 */
	int locationCount = 0;
	
	@Override
	protected void setup() {
		initViews();
		initLocation();
	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onRelease() {
		if (locationClient != null) {
			// Unregistering before stopping means no further callbacks write into this activity
			// once it is released.
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customization;
	}

	private void initViews() {
		((ImageButton)findViewById(R.id.backs)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.header_tv_text_content)).setText("出行定制");
		halfDayView = (HandyTextView)findViewById(R.id.half_day);
		oneDayView = (HandyTextView)findViewById(R.id.one_day);
		twoDayView = (HandyTextView)findViewById(R.id.two_day);
		loversView = (HandyTextView)findViewById(R.id.lovers);
		partnerView = (HandyTextView)findViewById(R.id.patner);
		familyView = (HandyTextView)findViewById(R.id.famliy);
		parentView = (HandyTextView)findViewById(R.id.parent);
		natureView = (HandyTextView)findViewById(R.id.nature);
		outdoorsView = (HandyTextView)findViewById(R.id.outdoors);
		metropolisView = (HandyTextView)findViewById(R.id.bigalopolis);
		archaeologyView = (HandyTextView)findViewById(R.id.archaeology);
		// Half day starts selected, and the day cases in onClick only move the selection, so
		// exactly one trip length is selected whenever the search is started.
		halfDayView.setSelected(true);
	}

	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new CustomizationLocationListener(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// The listener stops the client after the first result with a city, so this repeat matters
		// only while no city is known yet.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);	
		locationClient.start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Trip length behaves like radio buttons: the clicked view is selected and the other two
		// are cleared, even when it was already selected.
		case R.id.half_day:
			halfDayView.setSelected(true);
			oneDayView.setSelected(false);				
			twoDayView.setSelected(false);				
			break;
		case R.id.one_day:
			halfDayView.setSelected(false);
			oneDayView.setSelected(true);				
			twoDayView.setSelected(false);
			break;
		case R.id.two_day:
			halfDayView.setSelected(false);
			oneDayView.setSelected(false);				
			twoDayView.setSelected(true);	
			break;
		// Companion views toggle. Clicking a selected one clears it; clicking another selects it
		// and clears the other three. The group therefore holds zero or one selection.
		case R.id.lovers:
			if (loversView.isSelected()) {
				loversView.setSelected(false);	
			}else{
				loversView.setSelected(true);	
			}
			partnerView.setSelected(false);
			familyView.setSelected(false);
			parentView.setSelected(false);
			break;
		case R.id.patner:
			if (partnerView.isSelected()) {
				partnerView.setSelected(false);	
			}else{
				partnerView.setSelected(true);	
			}
			loversView.setSelected(false);
			familyView.setSelected(false);
			parentView.setSelected(false);
			break;
		case R.id.famliy:
			if (familyView.isSelected()) {
				familyView.setSelected(false);	
			}else{
				familyView.setSelected(true);	
			}
			partnerView.setSelected(false);
			loversView.setSelected(false);
			parentView.setSelected(false);
			break;
		case R.id.parent:
			if (parentView.isSelected()) {
				parentView.setSelected(false);	
			}else{
				parentView.setSelected(true);	
			}
			partnerView.setSelected(false);
			familyView.setSelected(false);
			loversView.setSelected(false);
			break;
		// The theme group follows the same zero-or-one toggle rule as the companion group, over
		// nature, outdoors, metropolis and archaeology.
		case R.id.nature:
			if (natureView.isSelected()) {
				natureView.setSelected(false);	
			}else{
				natureView.setSelected(true);	
			}
			outdoorsView.setSelected(false);
			metropolisView.setSelected(false);
			archaeologyView.setSelected(false);
			break;
		case R.id.outdoors:
			if (outdoorsView.isSelected()) {
				outdoorsView.setSelected(false);	
			}else{
				outdoorsView.setSelected(true);	
			}
			natureView.setSelected(false);
			metropolisView.setSelected(false);
			archaeologyView.setSelected(false);
			break;
		case R.id.bigalopolis:
			if (metropolisView.isSelected()) {
				metropolisView.setSelected(false);	
			}else{
				metropolisView.setSelected(true);	
			}
			natureView.setSelected(false);
			outdoorsView.setSelected(false);
			archaeologyView.setSelected(false);
			break;
		case R.id.archaeology:
			if (archaeologyView.isSelected()) {
				archaeologyView.setSelected(false);	
			}else{
				archaeologyView.setSelected(true);	
			}
			natureView.setSelected(false);
			metropolisView.setSelected(false);
			outdoorsView.setSelected(false);
			break;
		// Builds the search extras. The option groups become numeric codes in view order; for
		// example, the one-day view sends day "2" and the family view sends who "3".
		case R.id.customization_go: {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this,CustomizationListActivity.class);
			bundle.putString("cityName", DateUtil.getCityName(this));
			bundle.putString("cityId", DateUtil.getCityId(this));
			bundle.putString("latitude", String.valueOf(latitude));
			bundle.putString("longitude", String.valueOf(longitude));
			MobclickAgent.onEvent(this, "customization_search");

			// No fallback branch here, because one of the three day views is always selected when
			// this runs.
			if(halfDayView.isSelected()){
				bundle.putString("day", String.valueOf(1));
			}else if (oneDayView.isSelected()) {
				bundle.putString("day", String.valueOf(2));
			}
			else if(twoDayView.isSelected()){
				bundle.putString("day", String.valueOf(3));
			}
			
			if(loversView.isSelected()){
				bundle.putString("who", String.valueOf(1));
			}else if (partnerView.isSelected()) {
				bundle.putString("who", String.valueOf(2));
			}
			else if(familyView.isSelected()){
				bundle.putString("who", String.valueOf(3));
			}
			else if(parentView.isSelected()){
				bundle.putString("who", String.valueOf(4));
			}else {
				// With no companion chosen, an empty string is sent rather than leaving the key
				// out; the theme group below does the same.
				bundle.putString("who", "");
			}
			
			if(natureView.isSelected()){
				bundle.putString("what", String.valueOf(1));
			}else if (outdoorsView.isSelected()) {
				bundle.putString("what", String.valueOf(2));
			}
			else if(metropolisView.isSelected()){
				bundle.putString("what", String.valueOf(3));
			}
			else if(archaeologyView.isSelected()){
				bundle.putString("what", String.valueOf(4));
			}else {
				bundle.putString("what", "");
			}
			
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is logged before the agent's pause, mirroring onResume, where the page
		// start follows the resume.
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(pageName);		
		// This event fires on every resume, not only when the screen first opens.
		MobclickAgent.onEvent(this, "home_tab_customization");
	}

	/**
	 * 定位结果：记下次数；有了一次定位（城市）就停止定位，不再每秒重复。
	 */
	static class CustomizationLocationListener implements BDLocationListener {
		private final CustomizationActivity activity;

		CustomizationLocationListener(CustomizationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Incremented before the check, so callbacks with a null location or no city are
			// counted too.
			activity.locationCount++;
			// A result without a city is ignored and the client keeps requesting each second; the
			// first result with a city fixes the coordinates and stops further updates.
			if (location != null && location.getCity() != null) {
				activity.latitude = location.getLatitude();
				activity.longitude = location.getLongitude();
				activity.locationClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
