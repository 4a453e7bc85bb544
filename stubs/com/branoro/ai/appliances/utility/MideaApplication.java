/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.utility;

import android.content.Context;

/** The host application's context, set by the host when it loads plug-ins. */
public class MideaApplication {
	private static Context application;

	public static Context getApplication() {
		return application;
	}

	public static void setApplication(Context context) {
		application = context;
	}
}
