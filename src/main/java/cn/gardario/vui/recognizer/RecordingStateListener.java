/*
 * Reacts to the recorder's start, stop and error events by updating RecognizerTalk's recording and
 * wakeup flags. Recording type 2 is handled as wakeup recording: on start it notifies the wakeup
 * listener and does not begin the read loop, while any other type starts handler message 4 to feed
 * audio. On stop it clears the flags, restarts a talk with the saved arguments when nendAutoStart
 * is set, and marks wakeup as started when needStartWakeup asks for it.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.BaseRecordingListener;

class RecordingStateListener implements BaseRecordingListener {
    final RecognizerTalk talk;

    RecordingStateListener(RecognizerTalk recognizerTalk) {
        talk = recognizerTalk;
    }

    @Override
    public void onBaseRecordingError() {
        LogUtil.d("RecognizerTalk", "onBaseRecordingError");
        talk.mWakeUpIsStart = false;
    }

    @Override
    public void onBaseRecordingStart() {
        LogUtil.d("RecognizerTalk", "onBaseRecordingStart...................................");
        if (talk.mWakeupListener != null && talk.mRecordingType == 2) {
            talk.mWakeupListener.onStart();
        }
        talk.isRecordingStarted = true;
        if (talk.mRecordingType != 2) {
            talk.isReadRecord = true;
            talk.mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onBaseRecordingStop() {
        LogUtil.d("RecognizerTalk", "onBaseRecordingStop  need start wakeup  " + talk.needStartWakeup);
        talk.mWakeUpIsStopping = false;
        talk.isRecordingStarted = false;
        if (talk.mWakeupListener != null) {
            talk.mWakeupListener.onStop();
        }
        talk.mWakeUpIsStart = false;
        if (talk.nendAutoStart) {
            LogUtil.d("RecognizerTalk", "Wakeup Stoped, Auto Start Talk");
            talk.start(talk.autoStart_type, talk.autoStart_lat, talk.autoStart_lng, talk.autoStart_city);
            // The saved arguments are reset to empty strings right after use, so a later auto
            // start does not reuse them.
            talk.autoStart_type = talk.autoStart_lat = talk.autoStart_lng = talk.autoStart_city = "";
        }
        if (talk.needStartWakeup) {
            talk.needStartWakeup = false;
            talk.mWakeUpIsStart = true;
        }
    }
}
