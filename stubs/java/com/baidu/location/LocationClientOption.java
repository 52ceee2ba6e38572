/*
 * Stand-in for the Baidu location SDK's options: the settings are kept but change nothing, since
 * the stand-in client reports the city of a system property.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mMode;
	String mCoorType;
	String mAddrType;
	int mScanSpan;
	boolean mNeedAddress;
	boolean mOpenGps;
	boolean mPoiExtraInfo;

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		mNeedAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		mPoiExtraInfo = poiExtraInfo;
	}
}
