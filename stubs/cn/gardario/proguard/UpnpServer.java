/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import android.content.Context;

/** 局域网发现服务端：这里没有遥控设备，不做组播。 */
public class UpnpServer {

	public UpnpServer(Context context, String name) {
	}

	public void start(SocketListener listener) {
	}

	public void stop() {
	}
}
