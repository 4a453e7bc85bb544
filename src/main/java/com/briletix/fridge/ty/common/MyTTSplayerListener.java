/*
 * No-op implementation of every TTSPlayerListener callback; each method body is empty, so every
 * player event is ignored.
 */
package com.briletix.fridge.ty.common;

import cn.gardario.tts.offline.TTSPlayerListener;
import cn.gardario.tts.offline.common.USCError;

public class MyTTSplayerListener implements TTSPlayerListener {

	@Override
	public void onCancel() {
	}

	@Override
	public void onTtsData(byte[] pcmData) {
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
	public void onBuffer() {
	}

}
