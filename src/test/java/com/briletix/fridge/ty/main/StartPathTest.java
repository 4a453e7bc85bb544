/*
 * Follows the start-up path: the splash picks guide or main by the first-launch flag, Back during
 * the splash stops the next screen, the splash refreshes the stored user and token, the guide's
 * last page opens main, main's tabs swap fragments, and Back on home asks before exiting. The
 * splash's delay is passed by moving the main looper's clock on by 3000 ms instead of waiting in
 * real time. The helpers tab and shown click a tab, then fetch the fragment in the content area
 * and assert that it is visible.
 */
package com.briletix.fridge.ty.main;

import static com.briletix.fridge.ty.main.AppTestSupport.next;
import static com.briletix.fridge.ty.main.AppTestSupport.prefs;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.briletix.fridge.fragment.DefaultFragment;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.community.MobileCommunityFragment;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodFragment;
import com.briletix.fridge.ty.foodlife.FoodLifeFragment;
import com.briletix.fridge.ty.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Splash -> Guide -> Main: the first and later launches, the guide's last page, the tabs, Back. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Test
	public void splashOpensGuideOnFirstLaunchAndMainLater() throws Exception {
		StubServer.start();
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 3000 ms of looper time covers the splash delay, so its next screen has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		// The first splash clears the first-launch flag, which is why the second splash goes to
		// main.
		assertFalse(prefs().getFirstEnter());

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNoFurtherScreen() throws Exception {
		StubServer.start();
		org.robolectric.android.controller.ActivityController<SplashActivity> c =
				Robolectric.buildActivity(SplashActivity.class).create().start().resume();
		c.get().onBackPressed();
		// Back and the full teardown both come before the delay has passed; moving the clock on
		// afterwards must start nothing.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void splashRefreshesTheStoredUser() throws Exception {
		// the stored user lacks its mobile: the refresh brings it
		UserData user = signIn("10001");
		user.mobile = "";
		// A blank mobile is stored, so the refresh is the only place the number checked below can
		// come from.
		prefs().setUserInfo(user);
		final String token = prefs().getToken().code;
		Robolectric.buildActivity(SplashActivity.class).setup();
		// the refresh answers with a new token and the account
		waitUntil(() -> !token.equals(prefs().getToken().code));
		assertEquals("10001", prefs().getUserId());
		assertEquals("13800000000", prefs().getUserInfo().mobile);

		// a token the server no longer knows signs the user out
		signIn("10001");
		// Removing the token from TOKENS makes the next refresh fail for this user.
		com.briletix.fridge.stub.AccountRoutes.TOKENS.remove(prefs().getToken().code);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// An empty user id means the user was signed out.
		waitUntil(() -> prefs().getUserId().isEmpty());
	}

	@Test
	public void guideLastPageOpensMain() throws Exception {
		StubServer.start();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of three pages; idle lets the page change settle before finish is
		// clicked.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.finish_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(main) instanceof HomeFragment);
		tab(main, R.id.foodControl);
		assertTrue(shown(main) instanceof FridgeFoodFragment);
		tab(main, R.id.foodlife);
		assertTrue(shown(main) instanceof FoodLifeFragment);
		tab(main, R.id.community);
		assertTrue(shown(main) instanceof MobileCommunityFragment);
		// nobody signed in: the control tab shows the default page
		tab(main, R.id.fridgeControl);
		// Nobody is signed in, so the control tab shows DefaultFragment.
		assertTrue(shown(main) instanceof DefaultFragment);
		// back to home: the first fragment (tag "fragment") is shown again
		tab(main, R.id.firstIndex);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment").isVisible());
		// The last fragment added to the container is hidden once home is shown again.
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container).isVisible());
	}

	@Test
	public void backOnHomeAsksToExit() throws Exception {
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The key event goes straight to onKeyDown, the path a Back press takes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.logout_warning), shadowOf(dialog).getMessage().toString());
		// The activity keeps running until the dialog is answered.
		assertFalse(main.isFinishing());
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// 100 ms of looper time lets the fragment change run before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The fragment last added to the content area; it must be the one shown. */
	private static Fragment shown(MainActivity main) {
		// The fragment in the content area is fetched by container id and must be visible, so a
		// tab that adds its fragment but shows another fails here.
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
		assertTrue(f.isVisible());
		return f;
	}
}
