/* Stand-in for the Umeng update SDK (com.umeng.update), written from the app's callers. */
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 有更新，1 没有更新，3 超时。 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
