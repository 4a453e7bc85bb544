/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.update;

import cn.gardario.common.util.ErrorUtil;

/** 引擎自更新的结果（RecognizerTalk.mUpdateListener）。 */
public interface IUpdateResultListener {
	void onUpdateStart();

	void onUpdateResult(String version, String changeLog);

	void onDownloadStart();

	void onDownloadComplete(String filePath);

	void onDownloadProgress(long downloaded, long total);

	void onError(ErrorUtil error);
}
