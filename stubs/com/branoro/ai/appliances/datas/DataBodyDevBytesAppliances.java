/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

/** A body already in bytes: a whole frame of the appliance's protocol. */
public class DataBodyDevBytesAppliances extends DataBodyDevAppliances {
	private byte[] mBytes;

	public DataBodyDevBytesAppliances() {
	}

	public DataBodyDevBytesAppliances(byte commandType, byte[] bytes) {
		mCommandType = commandType;
		mBytes = bytes;
	}

	@Override
	public byte[] getBytes() {
		return mBytes;
	}
}
