/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

public interface IControlListener {
	void onChannelDone(String action, String param);

	void onControlDone(ControlKey key);

	void onVolumeDone(String action, String value);

	void onStartMachine();

	void onStopMachine();
}
