/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

public interface IWakeupListener {
	void onError(ErrorUtil error);

	void onInitDone();

	void onStart();

	void onStop();
}
