/*
 * Covers sign-in, a refused password, registration by mail and the refusal of a repeated address,
 * a nickname another user already holds, and resetting a password by mail and by SMS. Most tests
 * use account 10001, which signs in as 13800000000, and read its password from AccountRoutes.USERS
 * rather than writing it in. Outcomes are checked through the prefs, toasts, activity results and
 * the USERS, MAILS and SMS maps.
 */
package com.briletix.fridge.ty.main;

import static com.briletix.fridge.ty.main.AppTestSupport.next;
import static com.briletix.fridge.ty.main.AppTestSupport.prefs;
import static com.briletix.fridge.ty.main.AppTestSupport.type;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.briletix.fridge.login.NewPassWordActivity;
import com.briletix.fridge.login.SendEmailSuccessActivity;
import com.briletix.fridge.login.VerifyAccountActivity;
import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.info.ModifyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in with an account, registering, a nickname that another user holds, and resetting a forgotten
 * password by mail and by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void loginWithAccountAndPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, "13800000000");
		// The password comes from the record for 10001, so the login matches whatever that record
		// holds when the test runs.
		type(login, R.id.password_et, AccountRoutes.USERS.get("10001").get("password").getAsString());
		login.findViewById(R.id.login_btn).performClick();
		Activity main = next(login);
		assertTrue(main instanceof MainActivity);
		assertTrue(login.isFinishing());
		assertEquals("10001", prefs().getUserId());
		// Both the user id and the typed account name are stored after sign-in.
		assertEquals("13800000000", prefs().getLoginAccount());
	}

	@Test
	public void wrongPasswordShowsToast() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, "13800000000");
		type(login, R.id.password_et, "wrong999");
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.error_acount_pwd), ShadowToast.getTextOfLatestToast());
		// An empty user id means the refused login signed nobody in.
		assertEquals("", prefs().getUserId());
	}

	@Test
	public void registerByMail() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("intent_start_activity", false)).setup().get();
		login.findViewById(R.id.register).performClick();
		// The intent that register started is kept and used for both registration screens below.
		Intent started = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		type(register, R.id.emailEd, "new.user@example.com");
		type(register, R.id.nicknameEd, "新用户");
		type(register, R.id.passwordEd, "pass123");
		register.findViewById(R.id.registerBtn).performClick();
		waitUntil(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("新用户", prefs().getUserInfo().nickname);
		// A non-empty user id shows that registering also signs the new user in.
		assertTrue(prefs().getUserId().length() > 0);
		// the same mail again is refused
		register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		type(register, R.id.emailEd, "new.user@example.com");
		type(register, R.id.nicknameEd, "又一个");
		type(register, R.id.passwordEd, "pass123");
		register.findViewById(R.id.registerBtn).performClick();
		waitUntil(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNicknameThatAnotherUserHasIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("intent_start_activity", false)).setup().get();
		type(register, R.id.emailEd, "same.name@example.com");
		type(register, R.id.nicknameEd, "同名用户");
		type(register, R.id.passwordEd, "pass123");
		// The first account registers holding the nickname; 10001 then signs in and tries to take
		// it.
		register.findViewById(R.id.registerBtn).performClick();
		waitUntil(register::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("intent_start_activity", false)).setup().get();
		type(login, R.id.username_et, "13800000000");
		type(login, R.id.password_et, AccountRoutes.USERS.get("10001").get("password").getAsString());
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(login::isFinishing);
		// The nickname is read before the attempt, so the last check can show that the refusal
		// left it as it was.
		String own = prefs().getUserInfo().nickname;
		ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		type(modify, R.id.nickname, "同名用户");
		modify.findViewById(R.id.finish_btn).performClick();
		waitUntil(() -> "该昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(own, prefs().getUserInfo().nickname);
	}

	@Test
	public void forgottenPasswordByMail() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Activity get = next(login);
		type(get, R.id.account_et, "demo@example.com");
		get.findViewById(R.id.next_step_btn).performClick();
		Activity sent = next(get);
		assertTrue(sent instanceof SendEmailSuccessActivity);
		// MAILS records each address a reset mail was sent to.
		assertTrue(AccountRoutes.MAILS.contains("demo@example.com"));
		assertEquals(String.format(sent.getString(R.string.check_email), "demo@example.com"),
				((android.widget.TextView) sent.findViewById(R.id.email_address)).getText().toString());
	}

	@Test
	public void forgottenPasswordBySms() throws Exception {
		GetPasswordActivity get = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
		type(get, R.id.account_et, "13800000000");
		get.findViewById(R.id.next_step_btn).performClick();
		Activity verify = next(get);
		assertTrue(verify instanceof VerifyAccountActivity);
		// Removing any earlier code for this number means the wait below passes only once this
		// click has sent a new one.
		AccountRoutes.SMS.remove("13800000000");
		verify.findViewById(R.id.verify_code).performClick();
		waitUntil(() -> AccountRoutes.SMS.containsKey("13800000000"));
		type(verify, R.id.verify_et, AccountRoutes.SMS.get("13800000000"));
		verify.findViewById(R.id.next_step_btn).performClick();
		Activity reset = next(verify);
		assertTrue(reset instanceof NewPassWordActivity);
		type(reset, R.id.pwd_et, "abc123");
		reset.findViewById(R.id.finish).performClick();
		waitUntil(reset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// The reset writes 10001's record, which the login tests read their password from.
		assertEquals("abc123", AccountRoutes.USERS.get("10001").get("password").getAsString());
	}
}
