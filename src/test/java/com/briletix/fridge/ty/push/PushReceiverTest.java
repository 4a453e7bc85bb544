/*
 * Checks the app's reaction to JPush events by raising them through JPushInterface and then idling
 * the main looper so the broadcasts and posted work run. The tests cover three events: the saved
 * registration id, a notification raising UnreadCountManager's count, and a kickout message that
 * signs the user out and offers login again. signIn gives the notification and kickout tests a
 * logged-in user "10001". The kickout test also installs StartRun.reportTask before MainActivity
 * is built, so the running-task list names the app's task.
 */
package com.briletix.fridge.ty.push;

import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.AccountLogoutDialog;
import com.briletix.fridge.ty.home.noticenter.UnreadCountManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.StartRun;
import com.briletix.fridge.ty.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The manifest's push receiver hands JPush's broadcasts to JPushManager. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void registrationIdIsSaved() {
		Application app = RuntimeEnvironment.getApplication();
		// Before init, the stored registration id is the empty string, not null, so isEmpty can be
		// called on it later.
		assertEquals("", JPushManager.getJPushRegid(app));
		JPushInterface.init(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(JPushManager.getJPushRegid(app).isEmpty());
	}

	@Test
	public void notificationRaisesUnreadCount() {
		signIn("10001");
		Application app = RuntimeEnvironment.getApplication();
		// The count is read first, so the assertion checks for exactly one more rather than an
		// absolute value.
		int before = UnreadCountManager.getInstance().getUnreadCount();
		JPushInterface.deliverNotification(app, "食材过期", "牛奶已过期",
				"{\"msgType\":\"overdueForOne\",\"recordid\":\"7\",\"sendTime\":\"1700000000000\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, UnreadCountManager.getInstance().getUnreadCount());
	}

	@Test
	public void kickoutWhileTheAppRunsSignsOutAndOffersTheLogin() {
		signIn("10001");
		Application app = RuntimeEnvironment.getApplication();
		// Installed before MainActivity is built, so the activity manager reports a live task with
		// MainActivity in it when the kickout arrives.
		StartRun.reportTask(app);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Drops the starts queued by setup, so the next getNextStartedActivity returns what the
		// kickout started.
		shadowOf(app).clearNextStartedActivities();
		// The message carries the same user id that signIn used, with an empty title.
		JPushInterface.deliverMessage(app, "", "{\"msgType\":\"kickout\",\"userId\":\"10001\"}");
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(CommonUtil.isUserLogin());
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountLogoutDialog.class.getName(), shown.getComponent().getClassName());
		AccountLogoutDialog dialog = Robolectric.buildActivity(AccountLogoutDialog.class, shown).setup().get();
		// The retry button on the logout dialog must lead to LoginActivity.
		dialog.findViewById(R.id.loginRetryBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
	}
}
