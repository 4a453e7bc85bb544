/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	private static boolean connected;

	public static void checkNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		connected = info != null && info.isConnected();
	}

	public static boolean hasNetWorkConnect() {
		return connected;
	}
}
