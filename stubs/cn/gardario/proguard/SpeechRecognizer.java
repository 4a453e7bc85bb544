/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Looper;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.VuiPreference;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 识别器：收录音帧（write），按帧报音量，空帧即说话结束（onVadEnd）；stop 后离线语法和在线语义各出一份协议，
 * 离线有结果用离线的，否则用在线的。设了独立会话时结果交会话回调，否则走 onPvrResult。
 */
public class SpeechRecognizer {
	private final ProtocolCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private TalkResultCallback sessionCallback;
	private String model;
	private boolean running;

	public SpeechRecognizer(ProtocolCallback callback) {
		this.callback = callback;
	}

	public void setSessionCallback(TalkResultCallback sessionCallback) {
		this.sessionCallback = sessionCallback;
	}

	public void init() {
		callback.onModelLoaded();
		callback.onEngineInit();
	}

	public void start(String model) {
		this.model = model;
		heard.reset();
		running = true;
		callback.onRecordingStarted();
	}

	public void write(byte[] frame) {
		if (!running) {
			return;
		}
		if (frame.length == 0) {
			callback.onVolumeChanged(0);
			callback.onVadEnd();
			return;
		}
		heard.write(frame, 0, frame.length);
		callback.onVolumeChanged(Math.min(100, 30 + frame.length * 15));
		callback.onPartialResult(text());
	}

	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		callback.onRecordingStopped();
		final String text = text();
		handler.post(new Runnable() {
			public void run() {
				recognize(text);
			}
		});
	}

	public void cancel() {
		running = false;
		heard.reset();
		callback.onCancelled();
	}

	private void recognize(String text) {
		String offline = callback.transOfflineResult(model, text);
		String online = callback.transOnlineResult(model, text);
		boolean useOffline = offline != null && !offline.equals("")
				&& !VuiPreference.OFFLINE_NO_RESULT_PROTOCOL.equals(offline)
				&& !VuiPreference.UNRELIABLE_RESULT_PROTOCOL.equals(offline)
				&& !VuiPreference.ERROR_RESULT_PROTOCOL.equals(offline);
		String protocol = useOffline ? offline : online;
		if (sessionCallback != null) {
			sessionCallback.onProtocol(protocol);
		} else {
			callback.onPvrResult(useOffline ? 2 : 1, protocol);
		}
		callback.onRecognitionFinished(0, text);
		callback.onIdle();
	}

	private String text() {
		try {
			return heard.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			callback.onRecognizerError(1, new ErrorUtil(-30002, e.getMessage()));
			return "";
		}
	}
}
