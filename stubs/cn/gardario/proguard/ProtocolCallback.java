/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface ProtocolCallback {
	String transOnlineResult(String model, String result);

	String transOfflineResult(String model, String result);

	void onRecognizerError(int mode, ErrorUtil error);

	void onPvrResult(int mode, String result);

	void onEngineInit();

	void onVolumeChanged(int volume);

	void onRecognitionFinished(int errorCode, String lastResult);

	void onPartialResult(String result);

	void onRecordingStarted();

	void onModelLoaded();

	void onRecordingStopped();

	void onVadEnd();

	void onIdle();

	void onCancelled();
}
