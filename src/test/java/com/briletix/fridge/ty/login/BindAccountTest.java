/*
 * Checks binding a phone number and an e-mail address to a newly signed-in account, going from
 * BinderAccountActivity to the verify screens. Success is read both from the verify screen's
 * result code and from the user stored in the prefs. The phone path needs an SMS code, which the
 * test reads back from AccountRoutes.SMS after asking for it.
 */
package com.briletix.fridge.ty.login;

import static com.briletix.fridge.ty.main.AppTestSupport.next;
import static com.briletix.fridge.ty.main.AppTestSupport.prefs;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.type;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.briletix.fridge.login.VerifyEmailActivity;
import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.ty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone number (with its SMS code) and an e-mail address to the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

	private String uid;

	/** A fresh account with neither phone nor mail, signed in. */
	@Before
	public void setUp() {
		// "3" plus up to five digits from nanoTime gives a new account on each run; a remainder of
		// 42 gives "342", and 12345 gives "312345".
		uid = "3" + System.nanoTime() % 100000;
		signIn(uid);
	}

	@Test
	public void bindPhone() throws Exception {
		// The uid is padded to eight digits after 139: "312345" gives 13900312345. A uid is at
		// most 399999, so the number always has eleven digits.
		String phone = String.format("139%08d", Long.parseLong(uid));
		BinderAccountActivity account = Robolectric.buildActivity(BinderAccountActivity.class).setup().get();
		account.findViewById(R.id.phone_binder_layout).performClick();
		Activity enter = next(account);
		assertTrue(enter instanceof BinderPhoneActivity);
		type(enter, R.id.account_et, phone);
		enter.findViewById(R.id.next_step_btn).performClick();
		Activity verify = next(enter);
		assertTrue(verify instanceof VerifyPhoneActivity);
		verify.findViewById(R.id.verify_code).performClick();
		// Asking for a code puts it in SMS under the phone number; the test types it back in
		// below.
		waitUntil(() -> AccountRoutes.SMS.containsKey(phone));
		// a wrong code is refused with a toast (the answer carries no result)
		type(verify, R.id.verify_et, "x1");
		verify.findViewById(R.id.finish).performClick();
		waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		type(verify, R.id.verify_et, AccountRoutes.SMS.get(phone));
		verify.findViewById(R.id.finish).performClick();
		waitUntil(verify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		// The bound number reaches the stored user.
		assertEquals(phone, prefs().getUserInfo().mobile);
	}

	@Test
	public void bindEmail() throws Exception {
		// The address is built from the uid, so each run binds a new one.
		String mail = "bind" + uid + "@example.com";
		BinderAccountActivity account = Robolectric.buildActivity(BinderAccountActivity.class).setup().get();
		account.findViewById(R.id.email_binder_layout).performClick();
		Activity verify = next(account);
		assertTrue(verify instanceof VerifyEmailActivity);
		type(verify, R.id.email_et, mail);
		verify.findViewById(R.id.submit_btn).performClick();
		waitUntil(verify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertEquals(mail, prefs().getUserInfo().email);
	}
}
