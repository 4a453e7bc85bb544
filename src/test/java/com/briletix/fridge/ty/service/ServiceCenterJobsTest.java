/*
 * Tests the service-centre screens with the user "u_service" signed in before each test. The
 * ShowTestSupport helpers click views and read texts by id. ShowRoutes.FEEDBACK and
 * ShowRoutes.LOGS hold what the server received, so a test compares their contents or sizes before
 * and after an action. Work that completes off the main thread is awaited with waitUntil on a
 * visible effect such as a list count, a toast text or a view's visibility.
 */
package com.briletix.fridge.ty.service;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.util.LogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServiceCenterJobsTest {

	@Before
	public void setUp() {
		signIn("u_service");
	}

	@Test
	public void eachEntryOpensItsScreen() {
		ServiceCenterActivity a = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// ids and screens are paired by index, seven of each, so they must stay the same length
		// and order.
		int[] ids = { R.id.bindFridgeBtn, R.id.repairHelpBtn, R.id.feedBackBtn, R.id.answerBtn, R.id.policyBtn,
				R.id.aboutUsBtn, R.id.postLogBtn };
		Class<?>[] screens = { BindFridgeActivity.class, RepairActivity.class, FeedBackActivity.class,
				QuestionListActivity.class, PolicyActivity.class, AboutMideaActivity.class, AppLogActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(root, ids[i]);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each started screen is also built, so a screen that throws during setup fails the
			// test.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
		}
	}

	@Test
	public void feedbackIsSentAndKeptInItsHistory() throws Exception {
		final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_lv);
		// Counts the history already shown, so the expectations are relative to it.
		final int before = list.getAdapter().getCount();
		((EditText) a.findViewById(R.id.input_et)).setText("冰箱有异味怎么办");
		click(a.getWindow().getDecorView(), R.id.submit);
		// Worked example: with 3 rows shown, the test waits for 5, the sent message and one reply.
		// It also requires the server to have received the text.
		waitUntil(() -> ShowRoutes.FEEDBACK.contains("冰箱有异味怎么办") && list.getAdapter().getCount() == before + 2);
		// a new visit shows the sent message again from the local history
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.message_lv);
		// The sent message sits at index before, right after the old history, and its reply
		// follows it.
		assertEquals(before + 2, history.getAdapter().getCount());
		assertEquals("冰箱有异味怎么办", ((com.briletix.fridge.ty.entity.FeedBackMessage) history.getAdapter().getItem(before)).mContent);
	}

	@Test
	public void twoMessagesSentBeforeTheFirstReplyAreBothKept() throws Exception {
		final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_lv);
		final int before = list.getAdapter().getCount();
		EditText input = (EditText) a.findViewById(R.id.input_et);
		// the second is sent before the reply to the first is handled
		input.setText("第一条");
		a.findViewById(R.id.submit).performClick();
		input.setText("第二条");
		// No wait between the two taps, so the second send starts before the first reply is
		// handled.
		a.findViewById(R.id.submit).performClick();
		// two bubbles, then a reply after each
		waitUntil(() -> list.getAdapter().getCount() == before + 4);
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.message_lv);
		// each saved message is followed by its stored reply
		assertEquals(before + 4, history.getAdapter().getCount());
		assertEquals("第一条", ((com.briletix.fridge.ty.entity.FeedBackMessage) history.getAdapter().getItem(before)).mContent);
		// Messages sit at before and before+2, with their replies at before+1 and before+3.
		assertEquals("第二条", ((com.briletix.fridge.ty.entity.FeedBackMessage) history.getAdapter().getItem(before + 2)).mContent);
	}

	@Test
	public void faqRowsOpenTheirAnswers() {
		QuestionListActivity a = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		click(a.getWindow().getDecorView(), R.id.questionNotFoundBtn);
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TextView link = (TextView) answer.findViewById(R.id.howToResetBtn);
		assertTrue(link.getText().toString().contains("如何重置冰箱"));
		// The link text holds at least one ClickableSpan. Calling the first span's onClick
		// directly starts the next answer screen.
		ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
		spans[0].onClick(link);
		AnswerActivity reset = Robolectric.buildActivity(AnswerActivity.class,
				shadowOf(answer).getNextStartedActivity()).setup().get();
		// The first child of the content frame is the layout root, and its first child shows the
		// reset answer text.
		ViewGroup content = (ViewGroup) ((ViewGroup) reset.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(reset.getString(R.string.service_answer_reset), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
		final AboutMideaActivity a = Robolectric.buildActivity(AboutMideaActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertEquals("1.0", text(root, R.id.version));
		// Serving 9.9, newer than the shown 1.0, makes the check show the new-version icon. The
		// property is cleared in finally, so the second check finds no newer version.
		System.setProperty("sdk.update.version", "9.9");
		try {
			click(root, R.id.checkVersion);
			waitUntil(() -> a.findViewById(R.id.new_version_icon).getVisibility() == View.VISIBLE);
		} finally {
			System.clearProperty("sdk.update.version");
		}
		click(root, R.id.checkVersion);
		waitUntil(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.new_version_icon).getVisibility());
		click(root, R.id.aboutApp);
		Intent app = shadowOf(a).getNextStartedActivity();
		AboutAPPActivity about = Robolectric.buildActivity(AboutAPPActivity.class, app).setup().get();
		assertTrue(text(about.getWindow().getDecorView(), R.id.appVersion).endsWith("V1.0"));
	}

	@Test
	public void appLogSwitchesOnAndIsUploaded() throws Exception {
		final AppLogActivity a = Robolectric.buildActivity(AppLogActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// The switch state is stored, so it is first brought to the state the next taps expect.
		// Tapping close_icon and confirming must then turn logging on.
		if (a.findViewById(R.id.open_icon).getVisibility() == View.VISIBLE) {
			click(root, R.id.open_icon);
		}
		click(root, R.id.close_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.cook_quit_ok_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.open_icon).getVisibility());
		assertTrue(InfoSharedPreferences.getSharedPreferences(a).getWriteLogState());
		LogUtils.Logd("ServiceCenterJobsTest", "a line for the log file");
		// The log file appears once a line has been written, which can happen after the call
		// returns.
		waitUntil(() -> LogUtils.getLogFile() != null);
		int before = ShowRoutes.LOGS.size();
		click(root, R.id.postlog_Btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.cook_quit_ok_layout).performClick();
		waitUntil(() -> "上传日志成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one upload is recorded by the server.
		assertEquals(before + 1, ShowRoutes.LOGS.size());
	}
}
