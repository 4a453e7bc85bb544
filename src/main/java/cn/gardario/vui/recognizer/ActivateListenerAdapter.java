/*
 * Reacts to activation results for RecognizerTalk. Code 0 records the result through
 * updateActiveFlag. Any other code does nothing until the push time has passed. After that, a
 * dialog is chosen by whether a trial was already used and whether activation was manual.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.activate.IActivateListener;
import cn.gardario.common.util.LogUtil;

class ActivateListenerAdapter
  implements IActivateListener
{
  final RecognizerTalk recognizerTalk;
  
  ActivateListenerAdapter(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onActivateResult(int rc)
  {
    LogUtil.d("RecognizerTalk", "--onActivateResult result-->" + rc);
    switch (rc)
    {
    case 0:
      recognizerTalk.updateActiveFlag(rc);
      break;
    // Code -110004 differs from other failures only in the manual case, where it shows the
    // no-network dialog instead of the re-activate dialog.
    case -110004:
      if (!recognizerTalk.isOverPushTime())
        break;
      // After a trial, the exceed dialog appears only once the trial time is over, and the overdue
      // state is set before it is shown.
      if (recognizerTalk.isTried())
      {
        if (!recognizerTalk.isOverTime())
          break;
        recognizerTalk.setOverdue();
        recognizerTalk.showExceedDialog();
      }
      else if (recognizerTalk.mActiveManual)
      {
        recognizerTalk.showNoNetworkDialog();
      }
      else
      {
        recognizerTalk.showProbationDialog();
      }
      break;
    default:
      if (!recognizerTalk.isOverPushTime())
        break;
      if (recognizerTalk.isTried())
      {
        if (!recognizerTalk.isOverTime())
          break;
        recognizerTalk.setOverdue();
        recognizerTalk.showExceedDialog();
      }
      else if (recognizerTalk.mActiveManual)
      {
        recognizerTalk.showReActiveDialog();
      }
      else
      {
        recognizerTalk.showProbationDialog();
      }
      break;
    }
  }
}
