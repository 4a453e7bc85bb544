/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

/** Which appliance a card request is for. */
public class DataCardAppliances {
	public String mDeviceID;
	public byte mDeviceType;
	public int mDeviceProtocol;
}
