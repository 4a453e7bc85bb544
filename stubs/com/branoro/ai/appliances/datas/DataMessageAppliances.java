/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

public class DataMessageAppliances {
	public DataBodyAppliances mDataBody;
	public int mMessageType;
	public String mDeviceID;
	public byte mDeviceType;
	public int mDeviceProtocol;

	public DataMessageAppliances() {
	}

	public DataMessageAppliances(DataMessageAppliances m) {
		mDataBody = m.mDataBody;
		mMessageType = m.mMessageType;
		mDeviceID = m.mDeviceID;
		mDeviceType = m.mDeviceType;
		mDeviceProtocol = m.mDeviceProtocol;
	}
}
