/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.update;

import cn.gardario.common.util.ErrorUtil;

public interface IUpdateListener {
	void onUpdateStart();

	void onResult(String response);

	void onError(ErrorUtil error);
}
