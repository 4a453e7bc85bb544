package com.briletix.fridge.ty.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.TokenData;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.main.CoreTestSupport;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Helpers for the tests of the home tab and the screens it opens: the back-end stand-in, a logged-in user, waiting, clicks. */
public final class HomeTestSupport {

	private HomeTestSupport() {
	}

	/**
	 * Starts the stand-in, makes an account (password "pw123") whose token code is its user id, and
	 * stores it as the signed-in user.
	 */
	public static void login(String uid) {
		StubServer.start();
		JsonObject account = new JsonObject();
		account.addProperty("uid", uid);
		account.addProperty("nickname", "测试" + uid);
		account.addProperty("password", "pw123");
		AccountRoutes.USERS.put(uid, account);
		AccountRoutes.TOKENS.put(uid, uid);
		InfoSharedPreferences sp = InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication());
		UserData user = new UserData();
		user.uid = uid;
		user.nickname = "测试" + uid;
		sp.setUserInfo(user);
		TokenData token = new TokenData();
		token.code = uid;
		token.time = System.currentTimeMillis();
		sp.setToken(token);
		sp.putPwd("pw123");
	}

	/** Runs the main looper until the condition holds (background HTTP answers land there). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		CoreTestSupport.waitUntil(condition);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
