/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.wakeup;

import java.util.List;

public interface IWakeupOperate {
	List getCommandData();

	void setBenchmark(double mark);

	void setCommandData(List commands);

	void setFarFeild(boolean ffd);

	void setWakeupListener(Object obj);

	void startWakeup();

	void startWakeupByCommand();

	void stopWakeup();
}
