/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

public interface WakeUpRecognizerListener {
	void onWakeUpError(ErrorUtil error);

	void onWakeUpInitDone();

	void onWakeUpRecognizeStop();

	void onWakeUpRecordingStart();

	void onWakeUpRecordingStop();

	void onWakeUpSuccess(String triggerWord);
}
