/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import java.util.ArrayList;

public interface FullVoiceSceneOperate {
	void setSceneFreeTexts();

	void setFullVoiceCenterListener(Object obj);

	void onFullVoiceSceneMessage(String msg);

	void setSceneCommands(String key, ArrayList commands, ArrayList localCommands, boolean append, boolean contextualDual);

	void resetSceneCommand();
}
