package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.TTSPlayerListener;

/**
 * Control contract for the offline text-to-speech engine. It covers engine init and release,
 * playback control, voice and stream settings, and debug options.
 */
public abstract interface ITTSControl
{
  public abstract void initTTSEngine(Context paramContext, String paramString);

  public abstract void initTTSEngine(Context paramContext);

  public abstract void setDebugDir(String paramString);

  public abstract boolean setOption(int paramInt, Object paramObject);

  public abstract void play(String paramString);

  public abstract void cancel();

  public abstract void pause();

  public abstract void stop();

  public abstract void releaseTTSEngine();

  public abstract void setVoiceSpeed(float paramFloat);

  public abstract void setVoicePitch(float paramFloat);

  public abstract void setStreamType(int paramInt);

  public abstract void setTTSListener(TTSPlayerListener paramTTSPlayerListener);

  public abstract void setType(int paramInt);

  public abstract int getTTSType();

  public abstract void setDebug(boolean paramBoolean);

  public abstract boolean isDebug();

  public abstract void setPlayStartBufferTime(int paramInt);
}
