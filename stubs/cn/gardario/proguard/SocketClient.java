/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

/** 遥控客户端：这里没有遥控设备，连接不建立。 */
public class SocketClient {

	public void connect(String ip, int port, SocketListener listener) {
	}

	public void disconnect() {
	}
}
