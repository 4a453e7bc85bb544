/*
 * Implements the server side on top of RecognizerTalk: it reports the local IP, sends custom data
 * to the connected control through the talk's mRcServer, and stores a server listener. startServer
 * creates the socket server and UPnP server only when they are absent and starts both with the
 * same socket server listener. stopServer stops both and sets them to null, so the next
 * startServer builds fresh instances.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.proguard.NetworkUtil;
import cn.gardario.proguard.SocketServer;
import cn.gardario.proguard.UpnpServer;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;

class ServerOperateImpl implements IServerOperate {

	final RecognizerTalk talk;

	ServerOperateImpl(RecognizerTalk recognizertalk) {
		talk = recognizertalk;
	}

	@Override
	public String getServerIpAddress() {
		return NetworkUtil.getLocalIpAddress(talk.mContext);
	}

	@Override
	public boolean hasControlConnected() {
		return talk.hasControlConnected;
	}

	@Override
	public void sendCustomDataToControl(String message) {
		talk.sendServerSocketMessage(talk.mRcServer, "PROTOCAL_CUSTOMER_DATA", message);
	}

	@Override
	public void setName(String name) {
		talk.setName(name);
	}

	@Override
	public void setServerListener(Object obj) {
		LogUtil.d("RecognizerTalk", "setServerListener");
		// Null, or an object of neither type, is ignored. The two listener fields are set
		// independently, and setting one never clears the other.
		if (obj != null) {
			if (obj instanceof IServerListener) {
				talk.mServerListener = (IServerListener) obj;
			} else if (obj instanceof IServer3Listener) {
				talk.mServer3Listener = (IServer3Listener) obj;
			}
		}
	}

	@Override
	public void startServer() {
		LogUtil.d("RecognizerTalk", "startServer");
		// When a server already exists, a second startServer call runs start again on that same
		// instance.
		if (talk.mServer == null) {
			talk.mServer = new SocketServer(VuiPreference.SERVER_NAME);
		}
		talk.mServer.start(VuiPreference.SOCKET_PORT, talk.mSocketServerListener);
		if (talk.mUpnpServer == null) {
			talk.mUpnpServer = new UpnpServer(talk.mContext, VuiPreference.SERVER_NAME);
		}
		talk.mUpnpServer.start(talk.mSocketServerListener);
	}

	@Override
	public void stopServer() {
		LogUtil.d("RecognizerTalk", "stopServer");
		if (talk.mServer != null) {
			talk.mServer.stop();
			talk.mServer = null;
		}
		if (talk.mUpnpServer != null) {
			talk.mUpnpServer.stop();
			talk.mUpnpServer = null;
		}
	}
}
