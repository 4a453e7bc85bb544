/* Stand-in for the Umeng update SDK (com.umeng.update), written from the app's callers. */
package com.umeng.update;

/** 一次版本检查的结果。 */
public class UpdateResponse {
	public final boolean hasUpdate;
	public final String version;
	public final String updateLog;

	UpdateResponse(boolean hasUpdate, String version, String updateLog) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
	}
}
