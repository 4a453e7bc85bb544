/*
 * Gives each offline TTS player callback an empty body, so buffering, playback, errors and audio
 * data are all ignored unless a subclass overrides them.
 */
package com.briletix.fridge.common;

import cn.gardario.tts.offline.basic.TTSPlayerListener;
import cn.gardario.tts.offline.common.USCError;

public class MyTTSplayerListener implements TTSPlayerListener{

	@Override
	public void onBuffer() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(USCError error) {
		
	}

	@Override
	public void onInitFinish() {
		
	}

	@Override
	public void onPlayBegin() {
		
	}

	@Override
	public void onPlayEnd() {
		
	}

	@Override
	public void onTtsData(byte[] data) {
		
	}

}
