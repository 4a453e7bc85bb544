/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.common;

/** Finds the cached request that a feedback answers, by its time stamp. */
public class NoticeMatcher {
	private final long timestamp;

	public NoticeMatcher(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean match(Notice notice) {
		return notice != null && notice.mTimestamp == timestamp;
	}
}
