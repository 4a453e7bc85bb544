/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common.util;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
