/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline.basic;

import android.content.Context;

import cn.gardario.tts.offline.synth.OfflineTtsPlayer;

public class TTSFactory {
	public static ITTSControl createTTSControl(Context context, String appKey) {
		return new OfflineTtsPlayer(context, appKey);
	}
}
