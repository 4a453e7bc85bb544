/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface TalkResultCallback {
	void onProtocol(String protocol);

	void onError(int rc, ErrorUtil error);
}
