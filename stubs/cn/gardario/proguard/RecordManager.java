/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 录音：没有麦克风，"听到"的话取自系统属性 {@value #HEARD_PROPERTY}（未设：什么也没听到）。
 * 一字一帧放进录音队列，最后一帧空帧表示说话结束（静音）。
 */
public class RecordManager {
	public static final String HEARD_PROPERTY = "sdk.voice.heard";

	private final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private BaseRecordingListener listener;
	private boolean recording;

	public BlockingQueue getRecordingQueue() {
		return queue;
	}

	public void setRecordingListener(BaseRecordingListener listener) {
		this.listener = listener;
	}

	public void start(int type) {
		queue.clear();
		String heard = System.getProperty(HEARD_PROPERTY, "");
		try {
			for (int i = 0; i < heard.length();) {
				int end = heard.offsetByCodePoints(i, 1);
				queue.add(heard.substring(i, end).getBytes("UTF-8"));
				i = end;
			}
		} catch (UnsupportedEncodingException e) {
			if (listener != null) {
				listener.onBaseRecordingError();
			}
			return;
		}
		queue.add(new byte[0]);
		recording = true;
		if (listener != null) {
			listener.onBaseRecordingStart();
		}
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		queue.clear();
		if (listener != null) {
			listener.onBaseRecordingStop();
		}
	}
}
