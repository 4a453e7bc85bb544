/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline;

import android.util.Log;

public class OfflineLog {
	public static void d(String msg) {
		Log.d("OfflineTTS", String.valueOf(msg));
	}
}
