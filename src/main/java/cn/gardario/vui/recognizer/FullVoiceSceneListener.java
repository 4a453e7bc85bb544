/*
 * Adapts the full-voice scene interface onto RecognizerTalk. Scene text and command calls pass
 * through unchanged, the center listener is stored on the talk, and incoming scene messages go to
 * the talk listener's onTalkProtocal only when a talk listener is set.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.FullVoiceCenterListener;
import cn.gardario.proguard.FullVoiceSceneOperate;

import java.util.ArrayList;

class FullVoiceSceneListener implements FullVoiceSceneOperate {

	final RecognizerTalk talk;

	FullVoiceSceneListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setSceneFreeTexts() {
		talk.setSceneFreeTexts();
	}

	@Override
	public void setFullVoiceCenterListener(Object obj) {
		// The cast throws ClassCastException for an object that is not a FullVoiceCenterListener,
		// while null is stored as is.
		talk.mFullVoiceCenterListener = (FullVoiceCenterListener) obj;
	}

	@Override
	public void onFullVoiceSceneMessage(String msg) {
		LogUtil.d("RecognizerTalk", "onFullVoiceSceneMessage : " + msg);
		if (talk.mTalkListener != null) {
			talk.mTalkListener.onTalkProtocal(msg);
		}
	}

	@Override
	public void setSceneCommands(String key, ArrayList commands, ArrayList localCommands,
			boolean append, boolean contextualDual) {
		talk.setSceneCommands(key, commands, localCommands, append, contextualDual);
	}

	@Override
	public void resetSceneCommand() {
		talk.resetSceneCommand();
	}
}
