/*
 * Checks that starting MainActivity with StubServer serving version "1.1" sets the static
 * Constant.have_new_version flag. The version comes from the "sdk.update.version" property, which
 * tearDown clears so later tests see no update.
 */
package com.briletix.fridge.ty.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update check when the main screen starts: a newer served version marks a new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@After
	public void tearDown() {
		System.clearProperty("sdk.update.version");
	}

	@Test
	public void newerVersionIsAnUpdate() {
		// Set before StubServer.start, so the served version is 1.1 from the first request.
		System.setProperty("sdk.update.version", "1.1");
		StubServer.start();
		// The flag is static, so it is reset first; otherwise a true left over from an earlier run
		// would pass the assertion by itself.
		Constant.have_new_version = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		// A single idle must be enough for the check's answer to reach the main looper; the flag
		// is read right after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constant.have_new_version);
	}
}
