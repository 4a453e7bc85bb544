/*
 * Static checks of the device's network: whether an active network exists and is available, and
 * whether Wi-Fi is switched on.
 */
package com.briletix.fridge.ty.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态
 */
public class NetUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return false;
		} else {
			return mNetworkInfo.isAvailable();
		}
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// This reports whether the Wi-Fi radio is on, not whether a Wi-Fi network is connected.
		return wifiManager != null && wifiManager.isWifiEnabled();
	}
}
