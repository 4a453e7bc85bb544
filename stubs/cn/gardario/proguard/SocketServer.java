/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/** 遥控服务端：在端口上接受一个连接，逐行转给监听者，send 回发一行。 */
public class SocketServer {
	private final String name;
	private ServerSocket server;
	private volatile PrintWriter out;

	public SocketServer(String name) {
		this.name = name;
	}

	public void start(final int port, final SocketListener listener) {
		stop();
		new Thread(name) {
			public void run() {
				try {
					server = new ServerSocket(port);
					while (true) {
						Socket s = server.accept();
						out = new PrintWriter(s.getOutputStream(), true);
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						for (String line; (line = in.readLine()) != null;) {
							if (listener != null) {
								listener.onMessage(line);
							}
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

	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (Exception e) {
		}
		server = null;
	}
}
