/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's callers. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/**
	 * Only needAddress and scanSpan change results here; mode, GPS and coordinate type are
	 * ignored.
	 */
	LocationMode mode = LocationMode.Hight_Accuracy;
	boolean openGps, needAddress;
	String coorType = "gcj02";
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
