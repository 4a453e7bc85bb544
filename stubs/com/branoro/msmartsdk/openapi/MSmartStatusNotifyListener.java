/*
 * Stand-in for the fridge maker's device SDK (package com.branoro.msmartsdk.openapi): only the members the app
 * calls. Behind it is a simulated home with simulated fridges (see simulator.SimulatedHome).
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

/** Progress of a configuration (totalStep, currentStep, description) or an SDK notice (6000 online, 6001 offline, ...). */
public interface MSmartStatusNotifyListener {
	void onNotify(int code, Map<String, Object> result);
}
