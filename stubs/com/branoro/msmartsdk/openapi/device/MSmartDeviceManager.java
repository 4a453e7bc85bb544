/*
 * Stand-in for the fridge maker's device SDK: only the members the app calls, working on the simulated home
 * (simulator.SimulatedHome): the Wi-Fi the phone sees and is on, the fridges of the family, binding the new
 * fridge (its QR code, its access point, configuring it to the router, adding it), rename and delete.
 * Answers come back on the main thread.
 */
package com.branoro.msmartsdk.openapi.device;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.simulator.SimulatedFridge;
import com.branoro.msmartsdk.simulator.SimulatedHome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MSmartDeviceManager {

	public static final int ERROR_NO_DEVICE = 3201;
	public static final int ERROR_WIFI = 3202;
	public static final int ERROR_QRCODE = 3203;
	public static final int ERROR_STOPPED = 3204;

	private static final String[] STEPS = { "连接设备热点", "发送路由器信息", "设备连接路由器" };

	/** Set by stopConfigureDeviceToDirectAP, checked by the running configuration. */
	private boolean stopped;

	private static SimulatedHome home() {
		return SimulatedHome.get();
	}

	public String getCurrentSSID() {
		return home().currentSSID;
	}

	public String getSSIDFromQRCode(String qr) {
		return SimulatedHome.qrField(qr, "ssid");
	}

	public boolean isQRCodeValid(String qr) {
		return "0xCA".equalsIgnoreCase(SimulatedHome.qrField(qr, "type")) && SimulatedHome.qrField(qr, "sn") != null
				&& isDeviceAP(SimulatedHome.qrField(qr, "ssid"));
	}

	public boolean isDeviceAP(String ssid) {
		return ssid != null && ssid.startsWith(SimulatedHome.AP_PREFIX);
	}

	public void connectAPBySSID(final String ssid, String pwd, final MSmartMapListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				for (Map<String, Object> w : home().wifiList()) {
					if (w.get("SSID").equals(ssid)) {
						home().currentSSID = ssid;
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("SSID", ssid);
						listener.onComplete(m);
						return;
					}
				}
				listener.onError(ERROR_WIFI, "no wifi " + ssid);
			}
		});
	}

	public void getWifiList(final MSmartListListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				listener.onComplete(home().wifiList());
			}
		});
	}

	public void getAllDeviceList(final MSmartListListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				listener.onComplete(deviceMaps(true));
				home().listed();
			}
		});
	}

	public void getConfiguredDeviceList(final MSmartListListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				listener.onComplete(deviceMaps(false));
				home().listed();
			}
		});
	}

	private List<Map<String, Object>> deviceMaps(boolean withFamily) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (home()) {
			if (!home().familyJoined) {
				return list; // 退出家庭后看不到家庭的冰箱
			}
			for (SimulatedFridge f : home().fridges) {
				Map<String, Object> m = SimulatedHome.deviceMap(f);
				if (!withFamily) {
					m.remove("familyId");
				}
				list.add(m);
			}
		}
		return list;
	}

	/** The fridges on the phone's current network (the online ones of the family). */
	public void startScanDeviceInWifi(final MSmartListListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (SimulatedHome.ROUTER_SSID.equals(home().currentSSID)) {
					for (SimulatedFridge f : home().fridges) {
						if (f.online) {
							list.add(SimulatedHome.deviceMap(f));
						}
					}
				}
				listener.onComplete(list);
			}
		});
	}

	public void stopScanDeviceInWifi() {
	}

	public void deleteDevice(final String deviceId, final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (home().remove(deviceId)) {
					listener.onComplete();
				} else {
					listener.onError(ERROR_NO_DEVICE, "no device " + deviceId);
				}
			}
		});
	}

	public void modifyDeviceInfo(final String deviceId, final String name, String description,
			final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedFridge f = home().find(deviceId);
				if (f == null || name == null || name.trim().length() == 0) {
					listener.onError(ERROR_NO_DEVICE, "cannot rename " + deviceId);
				} else {
					f.name = name;
					listener.onComplete();
				}
			}
		});
	}

	/**
	 * The phone is on the fridge's access point: hands it the router's name and password; the fridge
	 * joins the router (progress through notifyListener, 3 steps).
	 */
	public void configureDeviceToWifi(final String routerSsid, final String pwd, final String capabilities,
			final String deviceSsid, final MSmartMapListener listener, final MSmartStatusNotifyListener notifyListener) {
		stopped = false;
		runSteps(notifyListener, 0, new Runnable() {
			public void run() {
				String error = checkConfig(routerSsid, pwd, deviceSsid);
				if (error != null) {
					listener.onError(ERROR_WIFI, error);
					return;
				}
				home().newFridgeConfigured = true;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("deviceSSID", deviceSsid);
				listener.onComplete(m);
			}
		});
	}

	/** The older path: the phone went to the access point by connectAPBySSID; configures and adds the fridge. */
	public void startConfigureDeviceToDirectAP(final String routerSsid, final String pwd, final String deviceSsid,
			final MSmartMapListener listener, MSmartStatusNotifyListener notifyListener) {
		stopped = false;
		runSteps(notifyListener, 0, new Runnable() {
			public void run() {
				String error = checkConfig(routerSsid, pwd, deviceSsid);
				if (error != null) {
					listener.onError(ERROR_WIFI, error);
					return;
				}
				SimulatedFridge f = home().bind(home().newFridge.sn);
				home().currentSSID = routerSsid;
				listener.onComplete(SimulatedHome.deviceMap(f));
			}
		});
	}

	private String checkConfig(String routerSsid, String pwd, String deviceSsid) {
		SimulatedFridge n = home().newFridge;
		if (stopped) {
			return "stopped";
		}
		if (n == null || !n.apSSID().equals(deviceSsid) || !deviceSsid.equals(home().currentSSID)) {
			return "not connected to " + deviceSsid;
		}
		if (!SimulatedHome.ROUTER_SSID.equals(routerSsid)) {
			return "fridge cannot join " + routerSsid;
		}
		if (pwd == null || pwd.length() < 8) {
			return "router password wrong";
		}
		return null;
	}

	private void runSteps(final MSmartStatusNotifyListener notifyListener, final int step, final Runnable done) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (step == STEPS.length || stopped) {
					done.run();
					return;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("totalStep", STEPS.length);
				m.put("currentStep", step + 1);
				m.put("description", STEPS[step]);
				if (notifyListener != null) {
					notifyListener.onNotify(0, m);
				}
				runSteps(notifyListener, step + 1, done);
			}
		});
	}

	public void stopConfigureDeviceToDirectAP(final MSmartListener listener) {
		stopped = true;
		MSmartSDK.post(new Runnable() {
			public void run() {
				listener.onComplete();
			}
		});
	}

	/** After configuring: the phone is back on the router, the configured fridge joins the family. */
	public void addDeviceBySSID(final String ssid, final MSmartMapListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedFridge n = home().newFridge;
				if (n == null || !n.apSSID().equals(ssid) || !home().newFridgeConfigured) {
					listener.onError(ERROR_NO_DEVICE, "no configured device " + ssid);
					return;
				}
				if (!SimulatedHome.ROUTER_SSID.equals(home().currentSSID)) {
					listener.onError(ERROR_WIFI, "phone not on " + SimulatedHome.ROUTER_SSID);
					return;
				}
				listener.onComplete(SimulatedHome.deviceMap(home().bind(n.sn)));
			}
		});
	}

	public void stopAddDeviceBySSID(final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				listener.onComplete();
			}
		});
	}

	/** Activates a bound fridge by its QR code. */
	public void activeDeviceByQRCode(final String qr, final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (isQRCodeValid(qr) && home().findBySn(SimulatedHome.qrField(qr, "sn")) != null) {
					listener.onComplete();
				} else {
					listener.onError(ERROR_QRCODE, "cannot activate");
				}
			}
		});
	}

	/** A fridge with its own mobile link (2G) is added by its QR code alone. */
	public void add2GDeviceByQRCode(final String qr, final MSmartMapListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (!isQRCodeValid(qr)) {
					listener.onError(ERROR_QRCODE, "invalid qrcode");
					return;
				}
				listener.onComplete(SimulatedHome.deviceMap(home().bind(SimulatedHome.qrField(qr, "sn"))));
			}
		});
	}
}
