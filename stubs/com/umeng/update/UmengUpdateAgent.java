/* Stand-in for the Umeng update SDK (com.umeng.update), written from the app's callers. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 版本检查：服务端的最新版本取自系统属性 "sdk.update.version"（可带 "sdk.update.log"）；未设即没有更新。
 * 比手机上装的 versionName 新才算有更新。结果在主线程稍后交给当时设置的监听者。
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	private static void check(Context context) {
		String latest = System.getProperty("sdk.update.version");
		String installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			installed = null;
		}
		boolean newer = latest != null && latest.length() > 0 && compare(latest, installed) > 0;
		// Only status 0 or 1 is ever reported here. The Umeng SDK also reports 2 (no Wi-Fi) and 3
		// (timeout).
		final int status = newer ? 0 : 1;
		final UpdateResponse response = new UpdateResponse(newer, newer ? latest : installed, newer ? System.getProperty("sdk.update.log", "") : "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
			}
		});
	}

	/** 按点分的数字逐段比较，如 "2.10" > "2.9"。 */
	private static int compare(String a, String b) {
		if (b == null) {
			return 1;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? toInt(x[i]) : 0, q = i < y.length ? toInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
