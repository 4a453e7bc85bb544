/*
 * Listens for connectivity change broadcasts. When the activation switch is "ON" and a network
 * connection exists, it asks RecognizerTalk to activate again, passing false.
 */
package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiPreference;

class ConnectivityReceiver extends BroadcastReceiver
{
  final RecognizerTalk recognizerTalk;
  
  ConnectivityReceiver(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    LogUtil.d("RecognizerTalk", action);
    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
    {
      // The network state is refreshed first, so hasNetWorkConnect below reads the state after
      // this change and not a stale one.
      Network.checkNetworkConnected(context);

      if ((VuiPreference.activateSwitch.equals("ON")) && 
        (Network.hasNetWorkConnect()))
      {
        LogUtil.d("RecognizerTalk", "--网络已经连接上--");

        recognizerTalk.activate(false);
      }
    }
  }
}
