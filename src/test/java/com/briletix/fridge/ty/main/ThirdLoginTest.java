package com.briletix.fridge.ty.main;

import static com.briletix.fridge.ty.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in with QQ: the platform's user is logged in to the app; without a QQ user nothing happens. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	@After
	public void tearDown() {
		System.clearProperty("sdk.auth.QQ");
	}

	@Test
	public void qqUserIsLoggedIn() throws Exception {
		StubServer.start();
		System.setProperty("sdk.auth.QQ", "qq-openid-7:小明");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.oauth_qq_view).performClick();

		waitUntil(() -> !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserId()));
		assertEquals("小明", InfoSharedPreferences.getSharedPreferences(login).getUserInfo().nickname);
	}

	@Test
	public void cancelledAuthorisationLeavesTheUserLoggedOut() {
		StubServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.oauth_qq_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserId()));
	}
}
