package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;

/**
 * Callbacks for one talk session: recording and session start and stop, partial and final text,
 * protocol output, errors, cancel, volume, init and user-data compile progress.
 */
public abstract interface IRecognizerTalkListener
{
  public abstract void onTalkStart();

  public abstract void onTalkRecordingStart();

  public abstract void onTalkRecordingStop();

  public abstract void onTalkStop();

  public abstract void onTalkParticalResult(String partialResult);

  public abstract void onTalkResult(String result);

  public abstract void onTalkProtocal(String protocal);

  public abstract void onTalkError(ErrorUtil error);

  public abstract void onTalkCancel();

  public abstract void onVolumeUpdate(int volume);

  public abstract void onInitDone();

  public abstract void onActiveStatusChanged(int status);

  public abstract void onUserDataCompile();

  public abstract void onUserDataCompileDone();

  public abstract void onDataDone();
}
