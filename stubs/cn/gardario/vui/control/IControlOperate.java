/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

public interface IControlOperate {
	void connect(String ip);

	void disconnect();

	void doChannel(String action, String param);

	void doControl(ControlKey key);

	void doVolume(String action, String value);

	void sendCustomDataToServer(String message);

	void setControlListener(Object obj);

	void setName(String name);

	void startCheckIps(ArrayList ips);

	void startMachine();

	void startScanner();

	void stopCheckIps();

	void stopMachine();

	void stopScanner();
}
