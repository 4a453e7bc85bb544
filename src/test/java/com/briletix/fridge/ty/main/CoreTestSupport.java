package com.briletix.fridge.ty.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.TokenData;
import com.briletix.fridge.ty.entity.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers for the start and account tests: the back-end stand-in, a signed-in user, waiting. */
public final class CoreTestSupport {

	private CoreTestSupport() {
	}

	/** Starts the stand-in and stores the seed user with a token the stand-in knows. */
	public static UserData signIn(String token) {
		StubServer.start();
		AccountRoutes.TOKENS.put(token, "10001");
		UserData user = new UserData();
		user.uid = "10001";
		user.nickname = "冰箱用户";
		InfoSharedPreferences sp = InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
		sp.setUserInfo(user);
		TokenData data = new TokenData();
		data.code = token;
		sp.setToken(data);
		return user;
	}

	public static InfoSharedPreferences prefs() {
		return InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and builds that one. */
	public static Activity next(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> c = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, started[0]).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
