/*
 * Stand-in for the fridge maker's device SDK: only the members the app calls, working on the simulated home
 * (simulator.SimulatedHome). A frame sent to a fridge is applied by the simulated fridge and answered
 * with its status frame (onSuccess "data" = the byte[] frame); notices (6000 online, 6001 offline, push
 * messages) go to the registered status listeners. Answers come back on the main thread.
 */
package com.branoro.msmartsdk.openapi.transport;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.simulator.SimulatedFridge;
import com.branoro.msmartsdk.simulator.SimulatedHome;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MSmartTransportManager {

	public static final int ERROR_NO_DEVICE = 3401;
	public static final int ERROR_OFFLINE = 3402;
	public static final int ERROR_BAD_FRAME = 3403;

	private final List<MSmartTransportDataListener> dataListeners = new ArrayList<MSmartTransportDataListener>();
	private final List<MSmartStatusNotifyListener> notifyListeners = new ArrayList<MSmartStatusNotifyListener>();
	private int nextMessageId = 1;

	public void registerDataResponseListener(MSmartTransportDataListener l) {
		if (l != null && !dataListeners.contains(l)) {
			dataListeners.add(l);
		}
	}

	public void unregisterDataResponseListener(MSmartTransportDataListener l) {
		dataListeners.remove(l);
	}

	public void registerSDKUpdateListener(MSmartStatusNotifyListener l) {
		if (l != null && !notifyListeners.contains(l)) {
			notifyListeners.add(l);
		}
	}

	public void unregisterSDKUpdateListener(MSmartStatusNotifyListener l) {
		notifyListeners.remove(l);
	}

	/** Sends a frame to a fridge; returns the message id its answer carries. */
	public synchronized int sendDataMessage(final String deviceId, short commandId, final byte[] data, boolean ack) {
		final int messageId = nextMessageId++;
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedFridge f = SimulatedHome.get().find(deviceId);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("messageId", messageId);
				m.put("deviceId", deviceId);
				byte[] answer = f != null && f.online ? f.handle(data) : null;
				if (answer == null) {
					m.put("errorCode", f == null ? ERROR_NO_DEVICE : !f.online ? ERROR_OFFLINE : ERROR_BAD_FRAME);
					m.put("errorMsg", f == null ? "device not found" : !f.online ? "device offline" : "invalid frame");
					for (MSmartTransportDataListener l : new ArrayList<MSmartTransportDataListener>(dataListeners)) {
						l.onFailure(m);
					}
				} else {
					m.put("data", answer);
					for (MSmartTransportDataListener l : new ArrayList<MSmartTransportDataListener>(dataListeners)) {
						l.onSuccess(m);
					}
				}
			}
		});
		return messageId;
	}

	/** A push message from the cloud: JSON with "code" and the notice's fields. */
	public void handlePushMessage(String details) {
		try {
			JSONObject o = new JSONObject(details);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				if (!"code".equals(k)) {
					m.put(k, o.get(k).toString());
				}
			}
			notifyStatus(o.getInt("code"), m);
		} catch (Exception e) {
			// 不是设备消息
		}
	}

	/** Simulation control (not an SDK call): a fridge goes on or off line and the notice goes out (6000 online, 6001 offline). */
	public void setOnline(String deviceId, boolean online) {
		SimulatedFridge f = SimulatedHome.get().find(deviceId);
		if (f == null || f.online == online) {
			return;
		}
		f.online = online;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("deviceID", deviceId);
		m.put("isOnline", String.valueOf(online));
		notifyStatus(online ? 6000 : 6001, m);
	}

	public void notifyStatus(final int code, final Map<String, Object> map) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				for (MSmartStatusNotifyListener l : new ArrayList<MSmartStatusNotifyListener>(notifyListeners)) {
					l.onNotify(code, map);
				}
			}
		});
	}
}
