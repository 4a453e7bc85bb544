/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.server;

public interface IServerOperate {
	String getServerIpAddress();

	boolean hasControlConnected();

	void sendCustomDataToControl(String message);

	void setName(String name);

	void setServerListener(Object obj);

	void startServer();

	void stopServer();
}
