/*
 * Tests third-party sign-in and account binding through LoginActivity and BinderAccountActivity
 * against StubServer. Each platform's authorisation answer comes from a system property
 * "sdk.auth.<platform>" in "id:name" form, and tearDown clears all three so a value cannot carry
 * into the next test. Because sign-in completes off the main thread, each test polls with
 * waitUntil until the user id or key appears in InfoSharedPreferences. The QQ test then binds a
 * mail, reads the announced password from the alert and signs in with it.
 */
package com.briletix.fridge.ty.main;

import static com.briletix.fridge.ty.main.AppTestSupport.next;
import static com.briletix.fridge.ty.main.AppTestSupport.type;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.login.BinderAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in with QQ and Weibo: the platform's user is logged in to the app under its name; without a QQ user
 * nothing happens. 账号绑定 keeps the platforms' names and gives a mail bound to a password-less account the
 * announced default password.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	@After
	public void tearDown() {
		System.clearProperty("sdk.auth.QQ");
		System.clearProperty("sdk.auth.SinaWeibo");
		System.clearProperty("sdk.auth.Wechat");
	}

	@Test
	public void qqUserIsLoggedInAndSignsInWithTheDefaultPasswordAfterBindingAMail() throws Exception {
		StubServer.start();
		// The part after the colon is the nickname the test later expects to find in the stored
		// user info.
		System.setProperty("sdk.auth.QQ", "qq-openid-7:小明");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.oauth_qq_view).performClick();

		// Polls until sign-in has stored a non-empty user id; the nickname is checked only after
		// that.
		waitUntil(() -> !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserId()));
		assertEquals("小明", InfoSharedPreferences.getSharedPreferences(login).getUserInfo().nickname);

		// 账号绑定 -> 邮箱: the account had no password, so the app announces 123456
		BinderAccountActivity account = Robolectric.buildActivity(BinderAccountActivity.class).setup().get();
		account.findViewById(R.id.email_binder_layout).performClick();
		// peek leaves the intent queued, so next(account) can still build the verify screen. The
		// same intent is then handed to receiveResult so the result matches this request.
		Intent started = shadowOf(account).peekNextStartedActivity();
		Activity verify = next(account);
		type(verify, R.id.email_et, "xiaoming7@example.com");
		verify.findViewById(R.id.submit_btn).performClick();
		// The verify screen finishes once the mail is bound, and only then is its result code
		// passed back to the binding screen.
		waitUntil(verify::isFinishing);
		shadowOf(account).receiveResult(started, shadowOf(verify).getResultCode(), null);
		// The latest alert must mention the default password; the next sign-in uses that password.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("123456"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("intent_start_activity", false)).setup().get();
		type(again, R.id.username_et, "xiaoming7@example.com");
		type(again, R.id.password_et, "123456");
		again.findViewById(R.id.login_btn).performClick();
		waitUntil(again::isFinishing);
		// The stored login account being the mail shows that the mail and the default password
		// were accepted together.
		assertEquals("xiaoming7@example.com", AppTestSupport.prefs().getLoginAccount());
	}

	@Test
	public void weiboAndWechatUsersKeepTheirNames() throws Exception {
		StubServer.start();
		System.setProperty("sdk.auth.SinaWeibo", "wb-8810:青柠微博");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.oauth_weibo_view).performClick();
		waitUntil(() -> !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserId()));
		assertEquals("青柠微博", InfoSharedPreferences.getSharedPreferences(login).getUserInfo().nickname);

		// the phone has WeChat; 账号绑定 binds it
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		System.setProperty("sdk.auth.Wechat", "wx-8811:微信小青");
		final BinderAccountActivity account = Robolectric.buildActivity(BinderAccountActivity.class).setup().get();
		account.findViewById(R.id.weixin_binder_layout).performClick();
		// Binding finishes off the main thread; it is done once the stored user info holds a
		// WeChat key.
		waitUntil(() -> !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserInfo().wechatKey));

		// reopened, both rows show their names
		BinderAccountActivity reopened = Robolectric.buildActivity(BinderAccountActivity.class).setup().get();
		assertEquals("青柠微博", ((TextView) reopened.findViewById(R.id.weibo_name)).getText().toString());
		assertEquals("微信小青", ((TextView) reopened.findViewById(R.id.weixin_name)).getText().toString());
	}

	@Test
	public void cancelledAuthorisationLeavesTheUserLoggedOut() {
		StubServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No sdk.auth.QQ property is set here, so the authorisation yields no user. One idle runs
		// whatever the click posted.
		login.findViewById(R.id.oauth_qq_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(login).getUserId()));
	}
}
