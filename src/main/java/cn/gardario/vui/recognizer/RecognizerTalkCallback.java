/*
 * Passes talk results to RecognizerTalk. A protocol string goes to onTalkProtocal, with null or
 * empty replaced by the online no-result protocol. An error goes to onTalkError, without its rc.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.VuiPreference;
import cn.gardario.proguard.TalkResultCallback;

class RecognizerTalkCallback
  implements TalkResultCallback
{
  final RecognizerTalk recognizerTalk;
  
  RecognizerTalkCallback(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onProtocol(String protocal)
  {
    String result = protocal;
    if ((protocal == null) || (protocal.equals("")))
      result = VuiPreference.ONLINE_NO_RESULT_PROTOCOL;
    else
    {
      result = protocal;
    }

    recognizerTalk.onTalkProtocal(result);
  }

  @Override
  public void onError(int rc, ErrorUtil error)
  {
    recognizerTalk.onTalkError(error);
  }
}
