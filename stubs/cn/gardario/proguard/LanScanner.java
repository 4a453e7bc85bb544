/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.util.ArrayList;

/** 遥控端找设备（UPnP 发现、网段扫描、IP 探测）：本机无局域网设备，只记下运行状态。 */
public class LanScanner {
	private boolean running;

	public void start() {
		running = true;
	}

	public void start(String localIp, int port) {
		running = localIp != null;
	}

	public void start(int port, int port2, ArrayList ips, int timeout) {
		running = ips != null && !ips.isEmpty();
	}

	public void stop() {
		running = false;
	}
}
