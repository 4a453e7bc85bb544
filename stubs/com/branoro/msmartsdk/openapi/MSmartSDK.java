/*
 * Stand-in for the fridge maker's device SDK (package com.branoro.msmartsdk.openapi): only the members the app
 * calls. Behind it is a simulated home with simulated fridges (see simulator.SimulatedHome). Answers come
 * back on the main thread, after the call returns, as the SDK's do.
 */
package com.branoro.msmartsdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

public class MSmartSDK {

	private static MSmartSDK instance;

	private boolean logEnabled;
	private final MSmartUserManager userManager = new MSmartUserManager();
	private final MSmartDeviceManager deviceManager = new MSmartDeviceManager();
	private final MSmartFamilyManager familyManager = new MSmartFamilyManager();
	private final MSmartTransportManager transportManager = new MSmartTransportManager();

	public static synchronized MSmartSDK getInstance() {
		if (instance == null) {
			instance = new MSmartSDK();
		}
		return instance;
	}

	public void enableLog(boolean enable) {
		logEnabled = enable;
	}

	public MSmartUserManager getUserManager() {
		return userManager;
	}

	public MSmartDeviceManager getDeviceManager() {
		return deviceManager;
	}

	public MSmartFamilyManager getFamilyManager() {
		return familyManager;
	}

	public MSmartTransportManager getTransportManager() {
		return transportManager;
	}

	/** Runs an answer on the main thread, after the current call. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
