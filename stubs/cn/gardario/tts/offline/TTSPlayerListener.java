/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline;

import cn.gardario.tts.offline.common.USCError;

public interface TTSPlayerListener {
	void onCancel();

	void onTtsData(byte[] pcmData);

	void onError(USCError error);

	void onInitFinish();

	void onPlayBegin();

	void onPlayEnd();

	void onBuffer();
}
