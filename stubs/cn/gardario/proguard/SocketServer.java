/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

/** 遥控服务端：这里没有遥控设备，不开端口。 */
public class SocketServer {

	public SocketServer(String name) {
	}

	public void start(int port, SocketListener listener) {
	}

	public void stop() {
	}
}
