/*
 * Exposes wakeup control by forwarding to RecognizerTalk's wakeup recognizer while keeping the
 * talk's wakeup flags in step. The getter and setters do nothing, or return null, when no wakeup
 * recognizer exists. Both start methods refuse to run while the activation dialog is showing, and
 * mWakeUpIsStart blocks a second start until a recording stop or error callback clears it.
 * startWakeupByCommand also sets recording type 2, connects the record manager's queue to the
 * recognizer and starts recording.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import java.util.List;

class WakeupOperateImpl implements IWakeupOperate {

	final RecognizerTalk talk;

	WakeupOperateImpl(RecognizerTalk recognizertalk) {
		talk = recognizertalk;
	}

	@Override
	public List getCommandData() {
		LogUtil.d("RecognizerTalk", "setCommandData");
		if (talk.mWakeUpRecognizer != null) {
			return talk.mWakeUpRecognizer.getCommandData();
		} else {
			return null;
		}
	}

	@Override
	public void setBenchmark(double mark) {
		LogUtil.d("RecognizerTalk", "setBenchmark:mark " + mark);
		if (talk.mWakeUpRecognizer != null) {
			talk.mWakeUpRecognizer.setBenchmark(mark);
		}
	}

	@Override
	public void setCommandData(List commands) {
		LogUtil.d("RecognizerTalk", "setCommandData");
		if (talk.mWakeUpRecognizer != null) {
			talk.mWakeUpRecognizer.setCommandData(commands);
		}
	}

	@Override
	public void setFarFeild(boolean ffd) {
		if (talk.mWakeUpRecognizer != null) {
			talk.mWakeUpRecognizer.setFarFeild(ffd);
		}
	}

	@Override
	public void setWakeupListener(Object obj) {
		LogUtil.d("RecognizerTalk", "setWakeupListener");
		if (obj != null && (obj instanceof IWakeupListener)) {
			talk.mWakeupListener = (IWakeupListener) obj;
			// A listener set after init has finished gets onInitDone at once, so registering late
			// does not miss that event.
			if (talk.mWakeupInitDone) {
				talk.mWakeupListener.onInitDone();
			}
		}
	}

	@Override
	public void startWakeup() {
		LogUtil.d("RecognizerTalk", "startWakeup :\u3000" + talk.isWakeUpContainCommand);
		// Unlike startWakeupByCommand, this method reports the showing-dialog case to the listener
		// as error -101012 before returning.
		if (talk.mActiveDialog != null && talk.mActiveDialog.isShowing()) {
			if (talk.mWakeupListener != null) {
				talk.mWakeupListener.onError(new ErrorUtil(-101012, VuiPreference.ERROR_ACTIVE_DIALOG_SHOWING));
			}
			return;
		}
		talk.isWakeUpContainCommand = false;
		if (talk.mWakeUpRecognizer != null && !talk.mWakeUpIsStart) {
			talk.mWakeUpIsStart = true;
			talk.mWakeUpRecognizer.start();
		}
	}

	@Override
	public void startWakeupByCommand() {
		LogUtil.d("RecognizerTalk", "startWakeupByCommand : " + talk.mWakeUpIsStart);
		if (talk.mActiveDialog != null && talk.mActiveDialog.isShowing()) {
			return;
		}
		talk.mRecordingType = 2;
		talk.isWakeUpContainCommand = true;
		if (talk.mWakeUpRecognizer != null && !talk.mWakeUpIsStart) {
			talk.mWakeUpIsStart = true;
			talk.mWakeUpRecognizer.setWakeupRecordingModel(false);
			// The record manager's queue is stored on the talk and handed to the recognizer before
			// either one starts.
			talk.mVoiceQueue = talk.mRecordManager.getRecordingQueue();
			talk.mWakeUpRecognizer.setRecordingQueue(talk.mVoiceQueue);
			talk.mRecordManager.setRecordingListener(talk.mRecordingListener);
			talk.mRecordManager.start(1);
			talk.mWakeUpRecognizer.start();
			talk.mWakeupStarted = true;
			talk.mIsRecordingStarted = true;
			talk.mHandler.sendEmptyMessage(6);
		}
	}

	@Override
	public void stopWakeup() {
		LogUtil.d("RecognizerTalk", "stopWakeup : " + talk.isWakeUpContainCommand + " " + talk.disableSDKRecording + " mRecordingType:" + talk.mRecordingType);
		// The stopping flag is set even when no recognizer exists, and the recording stop callback
		// is what clears it.
		talk.mWakeUpIsStopping = true;
		if (talk.mWakeUpRecognizer != null) {
			talk.mWakeUpRecognizer.stop();
		}
	}
}
