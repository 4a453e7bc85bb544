/*
 * Stand-in for the fridge maker's device SDK: only the members the app calls, working on the simulated home
 * (simulator.SimulatedHome). Answers come back on the main thread, after the call returns.
 */
package com.branoro.msmartsdk.openapi.family;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.simulator.SimulatedHome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MSmartFamilyManager {

	public static final int ERROR_NO_FAMILY = 3301;

	public void getFamilyList(final MSmartListListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome home = SimulatedHome.get();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (home.familyJoined) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("familyId", SimulatedHome.FAMILY_ID);
					m.put("familyNumber", "F" + SimulatedHome.FAMILY_ID);
					m.put("familyName", "我的家");
					m.put("familyDescription", "");
					m.put("familyCoordinate", "");
					m.put("familyAddress", "");
					m.put("isParent", String.valueOf(home.familyParent));
					m.put("isDefault", "true");
					list.add(m);
				}
				listener.onComplete(list);
			}
		});
	}

	/** A member leaves the family: its fridges leave the member's list (see MSmartDeviceManager). */
	public void quitFamily(final String familyId, final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome home = SimulatedHome.get();
				if (!home.familyJoined || !SimulatedHome.FAMILY_ID.equals(familyId) || home.familyParent) {
					listener.onError(ERROR_NO_FAMILY, "cannot quit family " + familyId);
					return;
				}
				home.familyJoined = false;
				listener.onComplete();
			}
		});
	}

	/** A request to join the family: it is sent, then the family's owner answers (6011). */
	public void joinFamily(final String familyId, final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				if (SimulatedHome.FAMILY_ID.equals(familyId)) {
					listener.onComplete();
					SimulatedHome.get().joinRequested();
				} else {
					listener.onError(ERROR_NO_FAMILY, "no family " + familyId);
				}
			}
		});
	}

	/** The owner answers another account's request to join the family. */
	public void joinFamilyResponse(final boolean accept, final String familyId, final String userId,
			final MSmartListener listener) {
		MSmartSDK.post(new Runnable() {
			public void run() {
				SimulatedHome home = SimulatedHome.get();
				if (SimulatedHome.FAMILY_ID.equals(familyId) && userId != null && userId.equals(home.familyRequest)) {
					home.familyRequest = null;
					if (accept) {
						home.members.add(userId);
					}
					listener.onComplete();
				} else {
					listener.onError(ERROR_NO_FAMILY, "no request of " + userId + " to family " + familyId);
				}
			}
		});
	}
}
