/*
 * Serializable holder for one device's fields: name, SSID, type, ID, serial number, family ID,
 * sub-type and three status flags. Fields are public and also have setters. Only some have
 * getters, so SSID, sub-type and the activated/added flags must be read directly.
 */
package com.briletix.fridge.ty.devicebind;

import java.io.Serializable;

/**
 * 设备信息：SDK 返回的一台设备（设备列表、配网、添加设备的结果）。
 */
public class deviceItem implements Serializable {
	/**
	 * A fixed version ID keeps instances serialized with this field set readable. An incompatible
	 * field change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	public String deviceName;
	public String deviceSSID;
	public String deviceType;
	public String deviceID;
	public String deviceSN;
	public String familyID;
	/**
	 * Stays 0 until setDeviceSubType is called.
	 */
	public int deviceSubType;
	/**
	 * All three status flags default to false until set.
	 */
	public boolean isActivated;
	public boolean isAdded;
	public boolean isOnline;

	public void setDeviceName(String s) {
		deviceName = s;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceSSID(String s) {
		deviceSSID = s;
	}

	public void setDeviceType(String s) {
		deviceType = s;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceID(String s) {
		deviceID = s;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceSN(String s) {
		deviceSN = s;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setFamilyID(String s) {
		familyID = s;
	}

	public String getFamilyID() {
		return familyID;
	}

	public void setDeviceSubType(int t) {
		deviceSubType = t;
	}

	public void setActivated(boolean b) {
		isActivated = b;
	}

	public void setAdded(boolean b) {
		isAdded = b;
	}

	public void setOnline(boolean b) {
		isOnline = b;
	}

	public boolean isOnline() {
		return isOnline;
	}
}
