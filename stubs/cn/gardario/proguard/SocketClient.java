/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/** 遥控客户端：连到服务端，send 发一行，收到的行转给监听者。 */
public class SocketClient {
	private Socket socket;
	private PrintWriter out;

	public void connect(final String ip, final int port, final SocketListener listener) {
		disconnect();
		new Thread("SocketClient") {
			public void run() {
				try {
					socket = new Socket(ip, port);
					out = new PrintWriter(socket.getOutputStream(), true);
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null;) {
						if (listener != null) {
							listener.onMessage(line);
						}
					}
				} catch (Exception e) {
					out = null;
				}
			}
		}.start();
	}

	public void send(String message) {
		if (out != null) {
			out.println(message);
		}
	}

	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		socket = null;
		out = null;
	}
}
