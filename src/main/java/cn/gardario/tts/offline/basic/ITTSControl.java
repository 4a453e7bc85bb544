/*
 * Declares the controls for an offline text-to-speech engine: engine setup with or without a model
 * directory, playback of text with cancel, pause and stop, voice speed, pitch and stream settings,
 * a listener for player events, and a debug switch with its own directory.
 */
package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.TTSPlayerListener;

public interface ITTSControl
{
  public void initTTSEngine(Context context, String modelDir);

  public void initTTSEngine(Context context);

  public void setDebugDir(String dir);

  public boolean setOption(int key, Object value);

  public void play(String text);

  public void cancel();

  public void pause();

  public void stop();

  public void releaseTTSEngine();

  public void setVoiceSpeed(float speed);

  public void setVoicePitch(float pitch);

  public void setStreamType(int streamType);

  public void setTTSListener(TTSPlayerListener listener);

  public void setType(int type);

  public int getTTSType();

  public void setDebug(boolean debug);

  public boolean isDebug();

  public void setPlayStartBufferTime(int time);
}
