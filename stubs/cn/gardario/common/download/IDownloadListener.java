/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.download;

import cn.gardario.common.util.ErrorUtil;

public interface IDownloadListener {
	void onDownloadStart();

	void onDownloadComplete(String filePath);

	void onError(ErrorUtil error);

	void onProgress(long downloadedBytes, long totalBytes);
}
