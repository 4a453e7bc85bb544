package com.briletix.fridge.ty.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

/** Helpers for the tests of the home tab and the screens it opens: texts, clicks. */
public final class HomeTestSupport {

	private HomeTestSupport() {
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
