/*
 * Receives the recognizer engine's callbacks and turns them into RecognizerTalk state and client
 * events. The online and offline translate methods clean a raw result, match it against the
 * grammar and return a protocol string. Each records its timing, may set mRecognizerOutput and
 * mUseOfflineProtocal, and calls onTalkResult. onPvrResult then stores the final protocol for its
 * mode. Once output is ready, it delivers the offline or online protocol according to
 * mUseOfflineProtocal, or an error. In fake VUI status the translate methods return fixed
 * no-result protocols, and the error and PVR callbacks return at once.
 */
package cn.gardario.vui.recognizer;

import android.text.TextUtils;

import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.proguard.OfflineResultCodes;
import cn.gardario.proguard.ProtocolCallback;

class RecognizerResultListener
  implements ProtocolCallback
{
  final RecognizerTalk recognizerTalk;
  
  RecognizerResultListener(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public String transOnlineResult(String model, String onlineResult)
  {
    String protocol = "";

    LogUtil.d("RecognizerTalk", "onlineTrans2Protocol type:" + model + "; result:" + onlineResult);

    // The logged time is measured from mRecordingStart, which onRecordingStarted sets, so it is
    // only meaningful after that callback.
    recognizerTalk.mOnlineTime = System.currentTimeMillis();

    UscLogPush.addVoiceLog("onlineTime", String.valueOf(recognizerTalk.mOnlineTime - recognizerTalk.mRecordingStart));

    // In fake status the result is not cleaned, stored or passed to onTalkResult; the fixed
    // no-result protocol is returned directly.
    if (VuiPreference.vuiStatus.equals("VUI_STATUS_FAKE"))
    {
      protocol = VuiPreference.ONLINE_NO_RESULT_PROTOCOL;

      return protocol;
    }

    recognizerTalk.mOnlineResult = recognizerTalk.cleanMessage(onlineResult);
    // An empty cleaned result is stored as the NO_RESULT marker and answered with the online
    // no-result protocol.
    if ((recognizerTalk.mOnlineResult == null) || (recognizerTalk.mOnlineResult.equals("")))
    {
      recognizerTalk.mOnlineResult = "NO_RESULT";
      protocol = VuiPreference.ONLINE_NO_RESULT_PROTOCOL;
    }
    else
    {
      // For the contact or app model, a result that matches the grammar's Contact or Apps tag
      // becomes free text. Both calls need mGrammarStruct to be non-null.
      if ((("TYPE_CONTACT".equals(model)) && (recognizerTalk.mGrammarStruct.matchTag("Contact", recognizerTalk.mOnlineResult))) || (("TYPE_APP".equals(model)) && (recognizerTalk.mGrammarStruct.matchTag("Apps", recognizerTalk.mOnlineResult))))
        protocol = recognizerTalk.transOnlineResultToFreeText(recognizerTalk.mOnlineResult);

      // If no free-text protocol was made, the grammar converts the result. For the free-text
      // model, a protocol that is null or lacks a "confirm" key falls back to free text.
      if ((protocol == null) || (protocol.equals("")))
      {
        protocol = recognizerTalk.mGrammarStruct.toProtocol(recognizerTalk.mOnlineResult);
        if (("TYPE_FREETEXT".equals(model)) && ((protocol == null) || (protocol.indexOf("\"confirm\"") < 0)))
          protocol = recognizerTalk.transOnlineResultToFreeText(recognizerTalk.mOnlineResult);
      }
    }

    // Only online mode marks output ready here. In other modes this pass leaves mRecognizerOutput
    // and mUseOfflineProtocal as they were.
    if ("MODE_ONLINE".equals(recognizerTalk.mRecognizerMode))
    {
      recognizerTalk.mRecognizerOutput = true;
      recognizerTalk.mUseOfflineProtocal = false;
    }

    LogUtil.d("RecognizerTalk", "onlineTrans2Protocol protocal:" + protocol);

    recognizerTalk.onTalkResult();
    return protocol;
  }

  @Override
  public String transOfflineResult(String model, String offlineResult)
  {
    String protocol = "";

    LogUtil.d("RecognizerTalk", "offlineTrans2Protocol type:" + model + "; result:" + offlineResult);

    recognizerTalk.mOfflineTime = System.currentTimeMillis();

    UscLogPush.addVoiceLog("offlineTime", String.valueOf(recognizerTalk.mOfflineTime - recognizerTalk.mRecordingStart));

    if (VuiPreference.vuiStatus.equals("VUI_STATUS_FAKE"))
    {
      protocol = VuiPreference.OFFLINE_NO_RESULT_PROTOCOL;

      return protocol;
    }

    // Keep the first line and only the closing-tag part of the middle lines; the last line is dropped
    String[] lines = offlineResult.split("\\n");
    String mergedResult;
    // split never returns null. Input without a newline gives one line and is kept whole by the
    // else branch.
    if ((lines != null) && (lines.length >= 2))
    {
      mergedResult = lines[0];
      // Example: "a\nx</b>\nz" splits into a, x</b>, z and merges to "a\n</b>". A middle line
      // without "</" adds only its newline.
      for (int i = 1; i < lines.length - 1; ++i)
      {
        mergedResult = mergedResult + "\n";
        String line = lines[i];
        if ((line == null) || (line.length() <= 0))
          continue;
        int index = line.indexOf("</");
        if ((index < 0) || (index >= line.length()))
          continue;
        mergedResult = mergedResult + line.substring(index, line.length());
      }
    }
    else
    {
      mergedResult = offlineResult;
    }

    recognizerTalk.mOfflineResult = recognizerTalk.cleanMessage(mergedResult);
    // Outside fake status the offline pass marks output ready in every mode, so onPvrResult can
    // deliver once its result arrives.
    recognizerTalk.mRecognizerOutput = true;
    // Keeps the cleaned text before any marker below overwrites mOfflineResult; it is passed to
    // getOfflineErrorProtocal.
    String validOfflineResult = recognizerTalk.mOfflineResult;

    String errorProtocal = "";
    if ((recognizerTalk.mOfflineResult == null) || (recognizerTalk.mOfflineResult.equals("")))
    {
      recognizerTalk.mOfflineResult = "NO_RESULT";
      errorProtocal = VuiPreference.OFFLINE_NO_RESULT_PROTOCOL;
    }
    else
    {
      if ((("TYPE_CONTACT".equals(model)) && (recognizerTalk.mGrammarStruct.matchTag("Contact", recognizerTalk.mOfflineResult))) || (("TYPE_APP".equals(model)) && (recognizerTalk.mGrammarStruct.matchTag("Apps", recognizerTalk.mOfflineResult))))
        errorProtocal = recognizerTalk.transOnlineResultToFreeText(recognizerTalk.mOfflineResult);

      if ((errorProtocal == null) || (errorProtocal.equals("")))
      {
        // The grammar parses the raw offlineResult, not the merged text. An answer that is empty
        // or one of the OfflineResultCodes is mapped to a marker and a fixed protocol.
        errorProtocal = recognizerTalk.mGrammarStruct.parseOfflineResult(offlineResult);
        if ((errorProtocal == null) || (errorProtocal.equals("")) || (OfflineResultCodes.NO_RESULT.equals(errorProtocal)))
        {
          recognizerTalk.mOfflineResult = "NO_RESULT";
          errorProtocal = VuiPreference.OFFLINE_NO_RESULT_PROTOCOL;
        }
        else if (OfflineResultCodes.UNRELIABLE_RESULT.equals(errorProtocal))
        {
          recognizerTalk.mOfflineResult = "UNRELIABLE_RESULT";
          errorProtocal = VuiPreference.UNRELIABLE_RESULT_PROTOCOL;
        }
        else if (OfflineResultCodes.ERROR_RESULT.equals(errorProtocal))
        {
          recognizerTalk.mOfflineResult = "ERROR_RESULT";
          errorProtocal = VuiPreference.ERROR_RESULT_PROTOCOL;
        }
        else if ((("TYPE_FREETEXT".equals(model)) && (errorProtocal.indexOf("\"confirm\"") < 0)))
        {
          // Offline, a free-text result without a "confirm" key counts as no result, whereas the
          // online pass falls back to free text.
          recognizerTalk.mOfflineResult = "NO_RESULT";
          errorProtocal = VuiPreference.OFFLINE_NO_RESULT_PROTOCOL;
        }
      }
    }

    // Online mode never uses the offline protocol. A mode other than the three named leaves the
    // flag unchanged.
    if ("MODE_ONLINE".equals(recognizerTalk.mRecognizerMode))
      recognizerTalk.mUseOfflineProtocal = false;
    else if ("MODE_MIX".equals(recognizerTalk.mRecognizerMode))
    {
      // In mix mode the offline protocol is chosen only when it is a real result, not one of the
      // three fixed failure protocols; otherwise the online one is used.
      if ((!VuiPreference.OFFLINE_NO_RESULT_PROTOCOL.equals(errorProtocal)) && (!VuiPreference.UNRELIABLE_RESULT_PROTOCOL.equals(errorProtocal)) && (!VuiPreference.ERROR_RESULT_PROTOCOL.equals(errorProtocal)))
      {
        recognizerTalk.mUseOfflineProtocal = true;
      }
      else
      {
        recognizerTalk.mUseOfflineProtocal = false;
      }
    }
    else if ("MODE_OFFLINE".equals(recognizerTalk.mRecognizerMode))
    {
      recognizerTalk.mUseOfflineProtocal = true;
    }

    protocol = recognizerTalk.getOfflineErrorProtocal(errorProtocal, validOfflineResult);

    if ((protocol != null) && (!protocol.equals("")) && (!recognizerTalk.mOfflineResult.equals("NO_RESULT")))
    {
      // For a real result, mOfflineResult is replaced by the value of the protocol's "text" key,
      // or of "message" when there is no "text". Example: for {"text":"hi"} the key sits at 1, the
      // opening quote at 8 and the closing one at 11, giving hi.
      String keyWord = "\"text\"";
      int versionValueIndex = protocol.indexOf(keyWord);

      if (versionValueIndex < 0)
      {
        keyWord = "\"message\"";
        versionValueIndex = protocol.indexOf(keyWord);
      }

      if (versionValueIndex >= 0)
      {
        int versionValueStartDIndex = protocol.indexOf("\"", versionValueIndex + keyWord.length());
        int versionValueEndIndex = protocol.indexOf("\"", versionValueStartDIndex + "\"".length());
        // An empty value, with the closing quote right after the opening one, or a missing closing
        // quote leaves mOfflineResult as it was.
        if (versionValueEndIndex > versionValueStartDIndex + "\"".length())
        {
          recognizerTalk.mOfflineResult = protocol.substring(versionValueStartDIndex + "\"".length(), versionValueEndIndex);
        }
      }
    }

    LogUtil.d("RecognizerTalk", "offlineTrans2Protocol protocal:" + protocol);

    recognizerTalk.onTalkResult();
    return protocol;
  }

  @Override
  public void onRecognizerError(int mode, ErrorUtil error)
  {
    LogUtil.e("RecognizerTalk", "onError recognizer:" + mode + "; " + error);

    if (VuiPreference.vuiStatus.equals("VUI_STATUS_FAKE"))
      return;

    // Mode 1 stores mUSCError and shows it only once output is ready. Mode 2 stores mUSCFixError
    // and shows it only in mix or offline mode before output is ready. Any other mode always
    // shows.
    switch (mode)
    {
    case 1:
      recognizerTalk.mUSCError = error;
      if (recognizerTalk.mRecognizerOutput)
        recognizerTalk.mShowTalkError = true;
      break;
    case 2:
      recognizerTalk.mUSCFixError = error;
      if (
        ((!"MODE_MIX".equals(recognizerTalk.mRecognizerMode)) && (!"MODE_OFFLINE".equals(recognizerTalk.mRecognizerMode))) || 
        (recognizerTalk.mRecognizerOutput))
        break;
      recognizerTalk.mShowTalkError = true;
      break;
    default:
      recognizerTalk.mShowTalkError = true;
    }

    // mShowTalkError is never cleared in this class, so a flag set by an earlier error or by
    // onPvrResult also lets this error through.
    if ((recognizerTalk.mShowTalkError) && 
      (error != null))
      recognizerTalk.onTalkError(error);
  }

  @Override
  public void onPvrResult(int mode, String pvrResult)
  {
    LogUtil.d("RecognizerTalk", "onPVRResult recognizer:" + mode + "; result:" + pvrResult);

    if (VuiPreference.vuiStatus.equals("VUI_STATUS_FAKE"))
      return;

    LogUtil.d("RecognizerTalk", "onPVRResult recognizer=" + mode + "; mUseOfflineProtocal=" + recognizerTalk.mUseOfflineProtocal + "; result=" + pvrResult);

    // Null and empty both become NO_RESULT, so the protocol stored for this mode is never empty.
    if (pvrResult == null)
      pvrResult = "";

    if (pvrResult.equals(""))
      pvrResult = "NO_RESULT";

    // A mode other than 1 or 2 stores nothing here, but delivery below still runs.
    switch (mode)
    {
    case 1:
      recognizerTalk.mOnlineProtocal = pvrResult;
      break;
    case 2:
      recognizerTalk.mOfflineProtocal = pvrResult;
    }

    // Nothing is delivered until a translate pass has marked output ready; a stored protocol waits
    // for a later call.
    if (!recognizerTalk.mRecognizerOutput)
      return;

    // With the offline protocol chosen, it is sent, or a fixed error if it is still empty.
    // Otherwise the online protocol is sent, then any stored online error, and failing both,
    // mShowTalkError is set so the next error is shown.
    if (recognizerTalk.mUseOfflineProtocal)
    {
      if (!TextUtils.isEmpty(recognizerTalk.mOfflineProtocal))
        recognizerTalk.onTalkProtocal(recognizerTalk.mOfflineProtocal);
      else
      {
        LogUtil.d("RecognizerTalk", "mOfflineProtocal:" + recognizerTalk.mOfflineProtocal);

        recognizerTalk.onTalkError(new ErrorUtil(-2147483648, "离线识别协议结果为空！"));
      }
    }
    else if (!TextUtils.isEmpty(recognizerTalk.mOnlineProtocal))
      recognizerTalk.onTalkProtocal(recognizerTalk.mOnlineProtocal);
    else if (recognizerTalk.mUSCError != null)
      recognizerTalk.onTalkError(recognizerTalk.mUSCError);
    else
      recognizerTalk.mShowTalkError = true;
  }

  @Override
  public void onEngineInit()
  {
    LogUtil.d("RecognizerTalk", "onInitDone");

    // initModel runs before the client's onInitDone, and compileFixData5 runs after it.
    recognizerTalk.initModel();

    if (recognizerTalk.mTalkListener != null)
      recognizerTalk.mTalkListener.onInitDone();

    recognizerTalk.compileFixData5();
  }

  @Override
  public void onVolumeChanged(int volume)
  {
    LogUtil.d("RecognizerTalk", "onUpdateVolume " + volume);

    if (recognizerTalk.volumeEnable)
      recognizerTalk.onVolumeUpdate(volume);
  }

  @Override
  public void onRecognitionFinished(int errorCode, String lastResult)
  {
    LogUtil.d("RecognizerTalk", "onRecognitionResult");

    // Finishing recognition only clears isReadRecord; the error code and last result play no part
    // here.
    recognizerTalk.isReadRecord = false;
  }

  @Override
  public void onPartialResult(String result)
  {
    LogUtil.d("RecognizerTalk", "onRecognitionParticalResult");

    if (recognizerTalk.mTalkListener != null)
      recognizerTalk.mTalkListener.onTalkParticalResult(result);
  }

  @Override
  public void onRecordingStarted()
  {
    LogUtil.d("RecognizerTalk", "onRecordingStart");

    UscLogPush.pushEventLog(recognizerTalk.mContext);

    // This start time is the base for the onlineTime and offlineTime logs in the translate
    // methods.
    recognizerTalk.mRecordingStart = System.currentTimeMillis();

    recognizerTalk.onTalkRecordingStart();
  }

  @Override
  public void onModelLoaded()
  {
    LogUtil.d("RecognizerTalk", "onModelLoaded");
  }

  @Override
  public void onRecordingStopped()
  {
    LogUtil.d("RecognizerTalk", "onRecordingStop ");

    recognizerTalk.onTalkRecordingStop();
  }

  @Override
  public void onVadEnd()
  {
    // With VAD enabled, end of speech stops the talk; otherwise this callback does nothing.
    if (recognizerTalk.vadEnable)
      recognizerTalk.stop();
  }

  @Override
  public void onIdle()
  {
  }

  @Override
  public void onCancelled()
  {
    LogUtil.d("RecognizerTalk", "Recognizer onCancel isCancel:" + recognizerTalk.isCanceling);

    // Only a cancel flagged through isCanceling reaches the client. The flag is reset, so one
    // request yields one onTalkCancel.
    if (recognizerTalk.isCanceling)
    {
      recognizerTalk.isCanceling = false;
      recognizerTalk.onTalkCancel();
    }
  }
}
