/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import android.content.Context;

/** 局域网发现服务端：此处只记下是否在运行（无组播）。 */
public class UpnpServer {
	private final String name;
	private SocketListener listener;

	public UpnpServer(Context context, String name) {
		this.name = name;
	}

	public void start(SocketListener listener) {
		this.listener = listener;
	}

	public void stop() {
		listener = null;
	}
}
