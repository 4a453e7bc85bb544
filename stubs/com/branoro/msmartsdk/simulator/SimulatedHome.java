/*
 * Part of the device SDK stand-in: the simulated world behind the SDK - the cloud accounts, one family,
 * the fridges bound to it, one new fridge waiting to be bound, the home router and the phone's Wi-Fi.
 * The family and its fridges belong to the account of the back end's seed user (OWNER_ACCOUNT); any other
 * account that logs in sees them too. Family and binding notices go out as the SDK's (6004, 6006, 6010, 6011).
 * Settings (system properties, read when the home is made or reset):
 *   msmart.fridge.sn      serial numbers of the bound fridges, comma-separated; chars [12,17) pick the
 *                         model, e.g. ...00GD3... 620, ...Q0035... 515, ...Q0039... 165 (default one 620)
 *   msmart.fridge.offline serial numbers that start offline
 *   msmart.fridge.new.sn  serial number of the fridge waiting to be bound (its QR code: newFridgeQRCode())
 *   msmart.family.parent  "false" makes the user a member (not the owner) of the family
 *   msmart.family.request another account's pending request to join the family; it reaches the family's
 *                         owner at login (6010)
 *   msmart.fridge.bound.elsewhere  serial numbers of fridges bound to another account: binding one gives 6004
 *                         and it stays out of the family
 *   msmart.fridge.id.change  serial number of a fridge that gets a new id once the app has listed it (6006)
 */
package com.branoro.msmartsdk.simulator;

import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulatedHome {

	public static final String DEFAULT_SN = "0000CA1234AB00GD3000001";
	public static final String DEFAULT_NEW_SN = "0000CA1234AB00GD3000099";
	public static final String ROUTER_SSID = "HomeRouter";
	public static final String ROUTER_5G_SSID = "HomeRouter-5G";
	/** The fridge's hotspot names start so (MainActivity.showMideaAp offers hotspots with "midea_ca"). */
	public static final String AP_PREFIX = "midea_ca_";
	public static final String FAMILY_ID = "1001";
	/** The owner of the family and its fridges: the back end's seed user (seed-account.json) with its password. */
	public static final String OWNER_ACCOUNT = "13800000000";
	public static final String OWNER_PASSWORD = "abc123";

	private static SimulatedHome home;

	public final List<SimulatedFridge> fridges = new ArrayList<SimulatedFridge>();
	public SimulatedFridge newFridge;
	/** The new fridge has joined the router (configured) but is not bound yet. */
	public boolean newFridgeConfigured;
	public String currentSSID = ROUTER_SSID;
	public boolean familyParent;
	public boolean familyJoined = true;
	public final Map<String, String> accounts = new LinkedHashMap<String, String>();
	public String loggedIn;
	/** Another account's pending request to join the family, and the accounts the owner accepted. */
	public String familyRequest;
	public final List<String> members = new ArrayList<String>();
	private final List<String> boundElsewhere;
	private String idChangeSn;
	private int nextId = 1;

	public static synchronized SimulatedHome get() {
		if (home == null) {
			home = new SimulatedHome();
		}
		return home;
	}

	/** A fresh home, from the settings as they are now. */
	public static synchronized SimulatedHome reset() {
		home = new SimulatedHome();
		return home;
	}

	private SimulatedHome() {
		List<String> offline = Arrays.asList(System.getProperty("msmart.fridge.offline", "").split(","));
		for (String sn : System.getProperty("msmart.fridge.sn", DEFAULT_SN).split(",")) {
			if (sn.trim().length() > 0) {
				SimulatedFridge f = addFridge(sn.trim());
				f.online = !offline.contains(f.sn);
			}
		}
		String newSn = System.getProperty("msmart.fridge.new.sn", DEFAULT_NEW_SN);
		newFridge = new SimulatedFridge(newSn, null, null);
		familyParent = !"false".equals(System.getProperty("msmart.family.parent"));
		familyRequest = System.getProperty("msmart.family.request");
		boundElsewhere = Arrays.asList(System.getProperty("msmart.fridge.bound.elsewhere", "").split(","));
		idChangeSn = System.getProperty("msmart.fridge.id.change");
		accounts.put(OWNER_ACCOUNT, OWNER_PASSWORD);
	}

	/** An account logged in: a pending request to join the family reaches the family's owner (6010). */
	public synchronized void login(String account) {
		loggedIn = account;
		if (familyRequest != null && familyParent) {
			notice(6010, "homegroupId", FAMILY_ID, "homegroupNumber", "F" + FAMILY_ID, "userId", familyRequest,
					"loginAccount", familyRequest, "tips", familyRequest + "申请加入家庭");
		}
	}

	/** The user asked to join the family: its owner accepts (6011). */
	public synchronized void joinRequested() {
		familyJoined = true;
		notice(6011, "homegroupId", FAMILY_ID, "homegroupNumber", "F" + FAMILY_ID, "adminAccount", OWNER_ACCOUNT,
				"memAccount", loggedIn, "accept", "true", "tips", OWNER_ACCOUNT + "同意你加入家庭");
	}

	/** The app has listed the fridges: the one named by msmart.fridge.id.change gets a new id (6006). */
	public synchronized void listed() {
		SimulatedFridge f = idChangeSn == null ? null : findBySn(idChangeSn);
		if (f != null) {
			idChangeSn = null;
			String pre = f.deviceId;
			f.deviceId = String.format("219902%07d", nextId++);
			notice(6006, "preDeviceId", pre, "curDeviceId", f.deviceId);
		}
	}

	/** An SDK notice to the app's listeners: code and pairs of key and value. */
	private static void notice(int code, String... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		MSmartSDK.getInstance().getTransportManager().notifyStatus(code, m);
	}

	private SimulatedFridge addFridge(String sn) {
		String id = String.format("219902%07d", nextId);
		SimulatedFridge f = new SimulatedFridge(sn, id, "冰箱" + nextId);
		nextId++;
		f.familyId = FAMILY_ID;
		fridges.add(f);
		return f;
	}

	public synchronized SimulatedFridge find(String deviceId) {
		for (SimulatedFridge f : fridges) {
			if (f.deviceId.equals(deviceId)) {
				return f;
			}
		}
		return null;
	}

	public synchronized SimulatedFridge findBySn(String sn) {
		for (SimulatedFridge f : fridges) {
			if (f.sn.equalsIgnoreCase(sn)) {
				return f;
			}
		}
		return null;
	}

	/** The text of the QR code on the new fridge. */
	public String newFridgeQRCode() {
		return qrCodeOf(newFridge);
	}

	public static String qrCodeOf(SimulatedFridge f) {
		return "type=0xCA&sn=" + f.sn + "&ssid=" + f.apSSID();
	}

	/** One field of a QR code text, or null. */
	public static String qrField(String qr, String name) {
		if (qr == null) {
			return null;
		}
		for (String part : qr.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals(name)) {
				return part.substring(eq + 1);
			}
		}
		return null;
	}

	/** Binds the new fridge (or the fridge with that serial number) to the family; returns it. */
	public synchronized SimulatedFridge bind(String sn) {
		SimulatedFridge bound = findBySn(sn);
		if (bound != null) {
			return bound;
		}
		SimulatedFridge f = addFridge(sn);
		if (newFridge != null && newFridge.sn.equalsIgnoreCase(sn)) {
			newFridge = null;
			newFridgeConfigured = false;
		}
		if (boundElsewhere.contains(f.sn)) {
			fridges.remove(f);
			notice(6004, "applianceId", f.deviceId, "tips", f.name + "已被其他账号绑定");
		}
		return f;
	}

	public synchronized boolean remove(String deviceId) {
		return fridges.remove(find(deviceId));
	}

	/** The Wi-Fi networks the phone sees. */
	public synchronized List<Map<String, Object>> wifiList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(wifi(ROUTER_SSID, "a0:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437, -40));
		list.add(wifi(ROUTER_5G_SSID, "a0:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", 5180, -50));
		if (newFridge != null && !newFridgeConfigured) {
			list.add(wifi(newFridge.apSSID(), "a0:00:00:00:00:10", "[ESS]", 2412, -45));
		}
		return list;
	}

	private static Map<String, Object> wifi(String ssid, String bssid, String caps, int freq, int level) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SSID", ssid);
		m.put("BSSID", bssid);
		m.put("capabilities", caps);
		m.put("frequency", freq);
		m.put("level", level);
		return m;
	}

	/** The SDK's description of a bound fridge. */
	public static Map<String, Object> deviceMap(SimulatedFridge f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("deviceID", f.deviceId);
		m.put("deviceName", f.name);
		m.put("deviceSSID", f.apSSID());
		m.put("deviceType", "0xCA");
		m.put("deviceSubType", "0");
		m.put("SN", f.sn);
		m.put("isOnline", String.valueOf(f.online));
		m.put("isActivated", "true");
		m.put("isAdded", "true");
		m.put("familyId", f.familyId);
		return m;
	}
}
