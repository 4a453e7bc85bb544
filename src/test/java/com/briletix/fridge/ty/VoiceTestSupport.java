package com.briletix.fridge.ty;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Helpers for the voice tests: the app's main screen with its speech engine. */
public final class VoiceTestSupport {

	private VoiceTestSupport() {
	}

	/**
	 * Starts the stand-in server and MainActivity, opens the given tab and lets the 3 s voice
	 * set-up run. The licence server refuses activation, so the engine offers its trial.
	 */
	public static ActivityController<MainActivity> openTab(int tabId) {
		StubServer.start();
		// a MainActivity of an earlier test left the static recognizer (onDestroy clears it)
		MainActivity.mRecognizer = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return controller;
	}

	/** As openTab, with the engine's trial accepted. */
	public static ActivityController<MainActivity> startVoice(int tabId) {
		ActivityController<MainActivity> controller = openTab(tabId);
		AlertDialog trial = ShadowAlertDialog.getLatestAlertDialog();
		trial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
