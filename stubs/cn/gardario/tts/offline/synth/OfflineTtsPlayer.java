/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline.synth;

import android.content.Context;

import cn.gardario.tts.offline.OfflineLog;
import cn.gardario.tts.offline.TTSPlayerListener;
import cn.gardario.tts.offline.basic.ITTSControl;
import cn.gardario.tts.offline.common.USCError;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线合成播放器：记下每一句要说的话，在后台"合成"出 16kHz 16bit 的 PCM（每字 0.2 秒的音），
 * 交给监听者 onTtsData，然后 onPlayEnd。没有声卡，不真的发声。
 */
public class OfflineTtsPlayer implements ITTSControl {
	private static final int SAMPLE_RATE = 16000;

	boolean running;
	private final Context context;
	private final String appKey;
	private final List<String> played = new ArrayList<String>();
	private TTSPlayerListener listener;
	private SynthAsyncTask task;
	private boolean inited, debug;
	private String debugDir;
	private float speed = 1f, pitch = 1f;
	private int streamType, type, startBufferTime;

	public OfflineTtsPlayer(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/** 至今要求播放的句子（按先后）。 */
	public List<String> getPlayedTexts() {
		return new ArrayList<String>(played);
	}

	@Override
	public void initTTSEngine(Context ctx, String modelDir) {
		OfflineLog.d("initTTSEngine " + modelDir);
		initTTSEngine(ctx);
	}

	@Override
	public void initTTSEngine(Context ctx) {
		if (!inited) {
			inited = true;
			if (listener != null) {
				listener.onInitFinish();
			}
		}
	}

	@Override
	public void play(String text) {
		if (!inited) {
			if (listener != null) {
				listener.onError(new USCError(-91001, "TTS 引擎未初始化"));
			}
			return;
		}
		played.add(text);
		stop();
		if (listener != null) {
			listener.onPlayBegin();
		}
		task = new SynthAsyncTask(this, new OfflineSynthCallback() {
			public Object process(Object[] args) {
				return synth((String) args[0]);
			}

			public void onProcessed(Object result) {
				if (listener != null) {
					listener.onBuffer();
					listener.onTtsData((byte[]) result);
					listener.onPlayEnd();
				}
			}
		});
		task.execute(text);
	}

	private byte[] synth(String text) {
		int perChar = SAMPLE_RATE / 5;
		byte[] pcm = new byte[text.length() * perChar * 2];
		for (int i = 0; i < text.length() * perChar; i++) {
			double f = 200 + (text.charAt(i / perChar) % 300);
			short v = (short) (Math.sin(2 * Math.PI * f * pitch * i / SAMPLE_RATE) * 8000);
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	@Override
	public void cancel() {
		stop();
	}

	@Override
	public void pause() {
		stop();
	}

	@Override
	public void stop() {
		if (task != null) {
			task.detach();
			task.cancel(true);
			task = null;
			if (running && listener != null) {
				listener.onCancel();
			}
			running = false;
		}
	}

	@Override
	public void releaseTTSEngine() {
		stop();
		inited = false;
	}

	@Override
	public void setDebugDir(String dir) {
		debugDir = dir;
	}

	@Override
	public boolean setOption(int key, Object value) {
		return false;
	}

	@Override
	public void setVoiceSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void setVoicePitch(float pitch) {
		this.pitch = pitch;
	}

	@Override
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	@Override
	public void setTTSListener(TTSPlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getTTSType() {
		return type;
	}

	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public boolean isDebug() {
		return debug;
	}

	@Override
	public void setPlayStartBufferTime(int time) {
		startBufferTime = time;
	}
}
