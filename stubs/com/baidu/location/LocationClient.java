/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's callers. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：所在城市取自系统属性 "sdk.location.city"（未设则城市为 null，即没定出地址）。
 * start 后每次 requestLocation（以及设了 scanSpan 时按周期）在主线程把结果交给监听者；不要地址时城市为空。
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			// Each result holds only a city read from a system property, with no position from
			// GPS, network or cell as in the Baidu SDK.
			BDLocation location = new BDLocation(option.needAddress ? System.getProperty("sdk.location.city") : null);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(locate);
			handler.post(locate);
		}
	}
}
