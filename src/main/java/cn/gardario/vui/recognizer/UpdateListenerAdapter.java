/*
 * Relays update-check events to RecognizerTalk's update listener. The response is parsed as JSON.
 * With rc 0, the version and change log go to the listener and the download URL is stored on
 * RecognizerTalk. A non-zero rc becomes an error carrying the response message, and an unparsable
 * response becomes error -101007.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.JsonTool;
import cn.gardario.common.update.IUpdateListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

class UpdateListenerAdapter
  implements IUpdateListener
{
  final RecognizerTalk recognizerTalk;
  
  UpdateListenerAdapter(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onUpdateStart()
  {
    LogUtil.d("RecognizerTalk", "onUpdateStart " + recognizerTalk.mUpdateListener);

    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onUpdateStart();
  }

  @Override
  public void onResult(String response)
  {
    LogUtil.d("RecognizerTalk", "onResult:" + response);

    JSONObject updateObject = JsonTool.parseToJSONObject(response);
    if (updateObject != null)
    {
      // A missing rc defaults to -1, so that response is treated as an error.
      int rc = JsonTool.getJsonValue(updateObject, "rc", -1);

      if (rc != 0)
      {
        String message = JsonTool.getJsonValue(updateObject, "message", "");

        if (recognizerTalk.mUpdateListener != null)
          recognizerTalk.mUpdateListener.onError(new ErrorUtil(rc, message));
      }
      else
      {
        String version = JsonTool.getJsonValue(updateObject, "version", "");

        String changeLog = JsonTool.getJsonValue(updateObject, "change", "");

        // mUpdateUrl is stored even when no listener is set; DownloadListenerAdapter clears it
        // when a download completes.
        recognizerTalk.mUpdateUrl = JsonTool.getJsonValue(updateObject, "url", "");

        if (recognizerTalk.mUpdateListener != null)
          recognizerTalk.mUpdateListener.onUpdateResult(version, changeLog);
      }
    }
    else if (recognizerTalk.mUpdateListener != null)
    {
      // Unlike the other branches, this error object is built only when a listener exists.
      ErrorUtil error = recognizerTalk.getErrorUtil(-101007);
      recognizerTalk.mUpdateListener.onError(error);
    }
  }

  @Override
  public void onError(ErrorUtil error)
  {
    // error is dereferenced for the log first, so a null error throws before the listener check.
    LogUtil.d("RecognizerTalk", "onError:" + error.code + ";" + error.message);

    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onError(error);
  }
}
