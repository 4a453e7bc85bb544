/*
 * Implements the remote-control side by routing each call through the RecognizerTalk it was built
 * with, whose socket client, listeners and scanners serve as shared state. Channel, volume, key
 * and machine start/stop commands go out as named protocol messages through
 * talk.sendClientSocketMessage, and then the registered listener is told the command was done.
 * connect gives the client a target address and port, while the scanner and IP-check methods start
 * and stop discovery. setControlListener decides which of the two listener kinds receives the done
 * callbacks.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.proguard.NetworkUtil;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

class ControlOperateImpl implements IControlOperate {

	final RecognizerTalk talk;

	ControlOperateImpl(RecognizerTalk recognizertalk) {
		talk = recognizertalk;
	}

	@Override
	public void connect(String localIp) {
		LogUtil.d("RecognizerTalk", "connect ip:" + localIp + ";port:" + VuiPreference.SOCKET_PORT);
		if (talk.mClient != null) {
			talk.mClient.connect(localIp, VuiPreference.SOCKET_PORT, talk.mSocketClientListener);
			// Both flags are cleared only when a client exists, so a connect call with no client
			// leaves them unchanged.
			talk.isCompileFixData = false;
			talk.isDataReady = false;
		}
	}

	@Override
	public void disconnect() {
		LogUtil.d("RecognizerTalk", "disconnect");
		if (talk.mClient != null) {
			talk.mClient.disconnect();
		}
	}

	@Override
	public void doChannel(String action, String param) {
		LogUtil.d("RecognizerTalk", "doChannel action:" + action + "; param:" + param);
		// Null parts become empty strings, so the payload always has the form action###param; for
		// example, action "up" with a null param sends "up###".
		if (action == null) {
			action = "";
		}
		if (param == null) {
			param = "";
		}
		String data = action + "###" + param;
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_CHANNEL_OP", data);
		// Only one listener gets the callback: an IControlListener wins, and the IControl3Listener
		// is used only when none is set. The same rule holds in every method below that reports
		// completion.
		if (talk.mControlListener != null) {
			talk.mControlListener.onChannelDone(action, param);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onChannelDone(action, param);
		}
	}

	@Override
	public void doControl(ControlKey controlKey) {
		LogUtil.d("RecognizerTalk", "doControl key" + controlKey);
		// Each ControlKey maps to its own protocol name, and the key message carries no payload.
		String protocal = null;
		if (controlKey.equals(ControlKey.Back)) {
			protocal = "PROTOCAL_BACK_ACTION";
		} else if (controlKey.equals(ControlKey.Up)) {
			protocal = "PROTOCAL_UP_ACTION";
		} else if (controlKey.equals(ControlKey.Down)) {
			protocal = "PROTOCAL_DOWN_ACTION";
		} else if (controlKey.equals(ControlKey.Left)) {
			protocal = "PROTOCAL_LETF_ACTION";
		} else if (controlKey.equals(ControlKey.Right)) {
			protocal = "PROTOCAL_RIGHT_ACTION";
		} else if (controlKey.equals(ControlKey.Center)) {
			protocal = "PROTOCAL_CENTER_ACTION";
		} else if (controlKey.equals(ControlKey.Home)) {
			protocal = "PROTOCAL_HOME_ACTION";
		} else if (controlKey.equals(ControlKey.Menu)) {
			protocal = "PROTOCAL_MENU_ACTION";
		}
		talk.sendClientSocketMessage(talk.mClient, protocal, null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onControlDone(controlKey);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onControlDone(controlKey);
		}
	}

	@Override
	public void doVolume(String action, String value) {
		LogUtil.d("RecognizerTalk", "doVolume action:" + action + "; param:" + value);
		if (action == null) {
			action = "";
		}
		if (value == null) {
			value = "";
		}
		String data = action + "###" + value;
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_VOLUME_OP", data);
		if (talk.mControlListener != null) {
			talk.mControlListener.onVolumeDone(action, value);
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onVolumeDone(action, value);
		}
	}

	@Override
	public void sendCustomDataToServer(String message) {
		LogUtil.d("RecognizerTalk", "sendCustomDataToServer:" + message);
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_CUSTOMER_DATA", message);
	}

	@Override
	public void setControlListener(Object obj) {
		LogUtil.d("RecognizerTalk", "setControlListener");
		// Null, or an object of neither type, is ignored. Setting one kind never clears the other,
		// so an earlier IControlListener keeps priority over a later IControl3Listener.
		if (obj != null) {
			if (obj instanceof IControlListener) {
				talk.mControlListener = (IControlListener) obj;
			} else if (obj instanceof IControl3Listener) {
				talk.mControl3Listener = (IControl3Listener) obj;
			}
		}
	}

	@Override
	public void setName(String name) {
		talk.setName(name);
	}

	@Override
	public void startCheckIps(ArrayList ips) {
		LogUtil.d("RecognizerTalk", "startCheckIps");
		if (talk.mIpTester != null) {
			// The socket port is passed as both of the tester's first two arguments, with the
			// configured IP test timeout last.
			int port = VuiPreference.SOCKET_PORT;
			talk.mIpTester.start(port, port, ips, VuiPreference.IP_TEST_TIMEOUT);
		}
	}

	@Override
	public void startMachine() {
		LogUtil.d("RecognizerTalk", "startMachine");
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_START_MACHINE", null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onStartMachine();
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onStartMachine();
		}
	}

	@Override
	public void startScanner() {
		LogUtil.d("RecognizerTalk", "startScanner mUpnpClient = " + talk.mUpnpClient);
		if (talk.mUpnpClient != null) {
			talk.mUpnpClient.start();
			// The IP scanner starts only when the UPnP client also exists, and it scans from this
			// device's local address on the socket port.
			if (talk.mIPScanner != null) {
				talk.mIPScanner.start(NetworkUtil.getLocalIpAddress(talk.mContext), VuiPreference.SOCKET_PORT);
			}
		}
	}

	@Override
	public void stopCheckIps() {
		LogUtil.d("RecognizerTalk", "stopCheckIps");
		if (talk.mIpTester != null) {
			talk.mIpTester.stop();
		}
	}

	@Override
	public void stopMachine() {
		LogUtil.d("RecognizerTalk", "stopMachine");
		talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_STOP_MACHINE", null);
		if (talk.mControlListener != null) {
			talk.mControlListener.onStopMachine();
		} else if (talk.mControl3Listener != null) {
			talk.mControl3Listener.onStopMachine();
		}
	}

	@Override
	public void stopScanner() {
		LogUtil.d("RecognizerTalk", "stopScanner");
		// Both objects must exist because the stop task calls stop on each without checking for
		// null. The stopping runs on a new thread, so this call returns without waiting for it.
		if (talk.mUpnpClient != null && talk.mIPScanner != null) {
			(new Thread(new ScannerStopTask(this))).start();
		}
	}
}
