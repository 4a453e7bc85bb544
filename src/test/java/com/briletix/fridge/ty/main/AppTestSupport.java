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
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers for the tests: the back-end stand-in with a signed-in user, waiting, the next screen, typing. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the stand-in and signs the user in as the app does after a login: the stand-in's account (made
	 * with the password "pw123" when it has none), a token the stand-in knows, and the account, the token and
	 * the password in the prefs. A caller that needs more of the user sets it and stores it again.
	 */
	public static UserData signIn(String uid) {
		StubServer.start();
		JsonObject account = AccountRoutes.USERS.get(uid);
		if (account == null) {
			account = new JsonObject();
			account.addProperty("uid", uid);
			account.addProperty("nickname", "测试" + uid);
			account.addProperty("password", "pw123");
			AccountRoutes.USERS.put(uid, account);
		}
		TokenData token = new TokenData();
		token.code = "token-" + uid;
		token.time = System.currentTimeMillis();
		AccountRoutes.TOKENS.put(token.code, uid);
		UserData user = new Gson().fromJson(account, UserData.class);
		prefs().setUserInfo(user);
		prefs().setToken(token);
		prefs().putPwd(user.password);
		return user;
	}

	public static InfoSharedPreferences prefs() {
		return InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
