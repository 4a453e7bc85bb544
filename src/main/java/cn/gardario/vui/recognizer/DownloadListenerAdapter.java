/*
 * Forwards download events from the download center to RecognizerTalk's update listener and logs
 * each one. A forward is skipped when no update listener is set, but the completion handler resets
 * the stored URLs even then.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

class DownloadListenerAdapter
  implements IDownloadListener
{
  final RecognizerTalk recognizerTalk;
  
  DownloadListenerAdapter(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onDownloadStart()
  {
    LogUtil.d("RecognizerTalk", "onDownloadStart");

    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onDownloadStart();
  }

  @Override
  public void onDownloadComplete(String filePath)
  {
    LogUtil.d("RecognizerTalk", "onDownloadComplete:" + filePath);

    // On completion, both the download center's URL and mUpdateUrl are reset to empty whether or
    // not a listener exists, so a later read finds no pending update URL.
    if (recognizerTalk.mCommonDownloadCenter != null) {
      recognizerTalk.mCommonDownloadCenter.setUrl("");
    }
    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onDownloadComplete(filePath);

    recognizerTalk.mUpdateUrl = "";
  }

  @Override
  public void onError(ErrorUtil error)
  {
    // error is dereferenced for the log before any check, so a null error throws here instead of
    // reaching the listener.
    LogUtil.d("RecognizerTalk", "onError:" + error.code + ";" + error.message);

    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onError(error);
  }

  @Override
  public void onProgress(long downloadedBytes, long toatalBytes)
  {
    LogUtil.d("RecognizerTalk", "onProgress:" + downloadedBytes + ";" + toatalBytes);

    if (recognizerTalk.mUpdateListener != null)
      recognizerTalk.mUpdateListener.onDownloadProgress(downloadedBytes, toatalBytes);
  }
}
