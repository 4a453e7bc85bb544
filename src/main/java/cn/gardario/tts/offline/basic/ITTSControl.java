package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.TTSPlayerListener;

/**
 * Control contract for the offline text-to-speech engine. It covers engine init and release,
 * playback control, voice and stream settings, and debug options.
 */
public abstract interface ITTSControl
{
  public abstract void initTTSEngine(Context context, String modelDir);

  public abstract void initTTSEngine(Context context);

  public abstract void setDebugDir(String dir);

  public abstract boolean setOption(int key, Object value);

  public abstract void play(String text);

  public abstract void cancel();

  public abstract void pause();

  public abstract void stop();

  public abstract void releaseTTSEngine();

  public abstract void setVoiceSpeed(float speed);

  public abstract void setVoicePitch(float pitch);

  public abstract void setStreamType(int streamType);

  public abstract void setTTSListener(TTSPlayerListener listener);

  public abstract void setType(int type);

  public abstract int getTTSType();

  public abstract void setDebug(boolean debug);

  public abstract boolean isDebug();

  public abstract void setPlayStartBufferTime(int time);
}
