/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.datas;

import com.branoro.ai.appliances.common.Notice;

/** A card the host shows for an appliance. */
public class DataPluginCardBase {
	/** One button of a card: icon, name and the notice a tap sends. */
	public static class PluginFunction {
		public int mEnableIcon;
		public int mEnableName;
		public Notice mEnableNotices;
		public boolean mCheck;
		public boolean mIsToPlugin;
		public int param1;
	}
}
