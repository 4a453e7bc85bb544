/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

/** A device body with its message type (0x02 control, 0x03 query) and its bytes. */
public class DataBodyDevAppliances extends DataBodyAppliances {
	public byte mCommandType;

	public byte[] getBytes() {
		return null;
	}
}
