/*
 * Callbacks a client implements to follow a recognition talk: start and stop of the talk and of
 * recording, partial and final results, the protocol string, errors, cancel, volume, init,
 * activation status and user data compiling.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;

public interface IRecognizerTalkListener
{
  public void onTalkStart();

  public void onTalkRecordingStart();

  public void onTalkRecordingStop();

  public void onTalkStop();

  public void onTalkParticalResult(String partialResult);

  public void onTalkResult(String result);

  public void onTalkProtocal(String protocal);

  public void onTalkError(ErrorUtil error);

  public void onTalkCancel();

  public void onVolumeUpdate(int volume);

  public void onInitDone();

  public void onActiveStatusChanged(int status);

  public void onUserDataCompile();

  public void onUserDataCompileDone();

  public void onDataDone();
}
