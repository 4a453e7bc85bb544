/*
 * Stand-in for the fridge maker's device SDK (package com.branoro.msmartsdk.openapi): only the members the app
 * calls. Behind it is a simulated home with simulated fridges (see simulator.SimulatedHome).
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartMapListener {
	void onComplete(Map<String, Object> result);

	void onError(int errorCode, String errorMsg);
}
