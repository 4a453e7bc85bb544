/*
 * Runs RecognizerTalk's queued work on a Handler and picks the action from the message code. Codes
 * 1 and 2 send the two grammar protocol messages, 3 stops on recording timeout, 4 feeds recorded
 * audio to the recognizer, and 5 ends that feeding loop.
 */
package cn.gardario.vui.recognizer;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

class RecognizerTalkHandler extends Handler {

	final RecognizerTalk talk;

	RecognizerTalkHandler(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_GRAMMAR_MG_ZIP");
			break;
		case 2:
			talk.sendClientSocketMessage(talk.mClient, "PROTOCAL_GRAMMAR_DATA_ZIP");
			break;
		case 3:
			LogUtil.d("RecognizerTalk", "Recording Timeout");
			talk.stop();
			break;
		case 4:
			// feed the next queued voice buffer to the recognizer, repeating while reading
			if (talk.mRecordManager != null && talk.mVoiceQueue != null) {
				byte[] temp;
				try {
					// Waits at most one millisecond, so an empty queue skips this round instead of
					// blocking the handler's thread.
					temp = (byte[]) talk.mVoiceQueue.poll(1, TimeUnit.MILLISECONDS);
					if (temp != null) {
						talk.mRecognizer.write(temp);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					LogUtil.e("RecognizerTalk", "USC  write Buffer error!!");
				}
			} else {
				LogUtil.e("RecognizerTalk", " Voice Buffer is Null!!" + "  " + talk.mVoiceQueue);
			}
			// Each pass writes at most one buffer, and message 5 ends the repetition by clearing
			// isReadRecord.
			if (talk.isReadRecord) {
				talk.mHandler.sendEmptyMessage(4);
			}
			break;
		case 5:
			talk.isReadRecord = false;
			break;
		}
	}
}
