/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.util.ArrayList;

/** 遥控端找设备（UPnP 发现、网段扫描、IP 探测）：本机无局域网设备，什么也找不到。 */
public class LanScanner {

	public void start() {
	}

	public void start(String localIp, int port) {
	}

	public void start(int port, int port2, ArrayList ips, int timeout) {
	}

	public void stop() {
	}
}
