/*
 * Maps wake-up engine events onto RecognizerTalk. It keeps mWakeUpIsStart, mWakeUpIsStopping,
 * mWakeupInitDone and isWakeUpSuccess in step with the engine and forwards events to the wake-up
 * listener when one is set. When a trigger word is heard, the activation switch and data decide
 * whether the normal success path or the unactivated path runs.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.vui.wakeup.WakeUpRecognizerListener;

class WakeUpListenerAdapter
  implements WakeUpRecognizerListener
{
  final RecognizerTalk recognizerTalk;
  
  WakeUpListenerAdapter(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onWakeUpError(ErrorUtil error)
  {
    LogUtil.d("RecognizerTalk", "onWakeUpError");

    if (recognizerTalk.mWakeupListener != null)
      recognizerTalk.mWakeupListener.onError(error);

    // An error clears both the started and success flags, after the listener has been told.
    recognizerTalk.mWakeUpIsStart = false;
    recognizerTalk.isWakeUpSuccess = false;
  }

  @Override
  public void onWakeUpInitDone()
  {
    LogUtil.d("RecognizerTalk", "onWakeUpInitDone");

    // mWakeupInitDone is already true when the listener's onInitDone runs.
    recognizerTalk.mWakeupInitDone = true;

    if (recognizerTalk.mWakeupListener != null)
      recognizerTalk.mWakeupListener.onInitDone();
  }

  @Override
  public void onWakeUpRecognizeStop()
  {
    // A stop of wake-up recognition only logs the command and success flags; no state changes.
    LogUtil.d("RecognizerTalk", "onWakeUpRecognizeStop :　" + recognizerTalk.isWakeUpContainCommand + "  " + recognizerTalk.isWakeUpSuccess);
  }

  @Override
  public void onWakeUpRecordingStart()
  {
    LogUtil.d("RecognizerTalk", "onWakeUpRecordingStart");

    if (recognizerTalk.mWakeupListener != null)
      recognizerTalk.mWakeupListener.onStart();

    // The started flag is set after the listener's onStart has run.
    recognizerTalk.mWakeUpIsStart = true;
  }

  @Override
  public void onWakeUpRecordingStop()
  {
    LogUtil.d("RecognizerTalk", "onWakeUpRecordingStop");

    // A recording stop ends any pending stop request and marks wake-up as not started.
    recognizerTalk.mWakeUpIsStopping = false;

    if (recognizerTalk.mWakeupListener != null)
      recognizerTalk.mWakeupListener.onStop();

    recognizerTalk.mWakeUpIsStart = false;
  }

  @Override
  public void onWakeUpSuccess(String triggerWord)
  {
    LogUtil.d("RecognizerTalk", "onWakeUpSuccess");

    // With activation "ON", only activation data whose second element is "0" counts as activated.
    // Missing data, fewer than two elements or any other value takes the unactivated path.
    // Example: data of x and "0" succeeds normally, while x and "1", or x alone, does not. With
    // the switch off, the normal success path always runs.
    if (VuiPreference.activateSwitch.equals("ON"))
    {
      if ((recognizerTalk.mActiveData != null) && (recognizerTalk.mActiveData.length >= 2))
      {
        LogUtil.d("RecognizerTalk", "activate fileContent[1] :" + recognizerTalk.mActiveData[1]);

        if (recognizerTalk.mActiveData[1].equals("0"))
        {
          recognizerTalk.onWakeupSuccess(triggerWord);
        }
        else
        {
          recognizerTalk.requestWakeUpSuccessWithUnActive(triggerWord);
        }
      }
      else
      {
        recognizerTalk.requestWakeUpSuccessWithUnActive(triggerWord);
      }
    }
    else
      recognizerTalk.onWakeupSuccess(triggerWord);
  }
}
