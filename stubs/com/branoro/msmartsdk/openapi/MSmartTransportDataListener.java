/*
 * Stand-in for the fridge maker's device SDK (package com.branoro.msmartsdk.openapi): only the members the app
 * calls. Behind it is a simulated home with simulated fridges (see simulator.SimulatedHome).
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

/** Answers to sendDataMessage: onSuccess {messageId, deviceId, data (byte[] frame)}, onFailure {messageId, deviceId, errorCode, errorMsg}. */
public interface MSmartTransportDataListener {
	void onSuccess(Map<String, Object> result);

	void onFailure(Map<String, Object> result);
}
