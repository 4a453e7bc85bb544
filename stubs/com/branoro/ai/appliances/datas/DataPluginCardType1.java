/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

import java.util.Vector;

/** Card type 1: a main value, a sub line, state icons and function buttons. */
public class DataPluginCardType1 extends DataPluginCardBase {
	public String mDeviceId;
	public byte mDeviceType;
	public int mId;
	public int mBackground;
	public boolean canClickedIn;
	public String mPackage;
	public String mMainValue;
	public int mSubName;
	public String mSubValue;
	public Vector<PluginProperty> mPropertyIcons;
	public Vector<PluginFunction> mPluginFunctions;
	public DataMessageAppliances dataMessage;

	public static class PluginProperty {
		public int mIconRes;
		public String mText;

		public PluginProperty(int iconRes, String text) {
			mIconRes = iconRes;
			mText = text;
		}
	}
}
