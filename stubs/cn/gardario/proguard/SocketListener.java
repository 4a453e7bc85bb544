/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

/** 遥控连接上收到一条消息。 */
public interface SocketListener {
	void onMessage(String message);
}
