/*
 * Robolectric tests for the main activity's home tab, run with a signed-in user. setUp builds
 * MainActivity and keeps its controller, the activity and the view of the fragment shown first.
 * The tests wait for server content on that view and click its tiles and banners, checking the
 * started intents. They also switch tabs, recreate the activity and drive pause, stop, restart and
 * resume to follow the forum's login page.
 */
package com.briletix.fridge.ty.home;

import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.community.MobileCommunityFragment;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.unfire.UnfireListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Runs on API level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeTabTest {

	/**
	 * The controller is kept so that a test can drive the main activity through stop and restart.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * The view of the fragment shown right after setup; text reads from it even after another tab
	 * is chosen.
	 */
	private View home;

	@Before
	public void setUp() throws Exception {
		signIn("u_tab");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Signing in before setup means the main screen is built for a signed-in user.
		home = shown().getView();
	}

	/**
	 * The tab tests rely on this returning the fragment last put into item_detail_container.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeTabShowsBannersPanelTonicAndActivityFromTheServer() throws Exception {
		final ViewPager banners = (ViewPager) home.findViewById(R.id.bannerViewPager);
		waitUntil(() -> banners.getAdapter().getCount() == 3);
		// Each value arrives asynchronously, so the test waits on each one.
		waitUntil(() -> "冬季宜温补: 羊肉萝卜汤".equals(text(R.id.tonic_tx)));
		waitUntil(() -> "宝宝辅食大全".equals(text(R.id.tonic_photo_tx)));
		waitUntil(() -> "330".equals(text(R.id.fridge_id)));
		// lengdong is read without a wait once fridge_id has arrived, so both are expected from
		// the same update.
		assertEquals("-18", text(R.id.lengdong));
	}

	@Test
	public void aBannerOpensItsTarget() throws Exception {
		final ViewPager banners = (ViewPager) home.findViewById(R.id.bannerViewPager);
		// An img view must exist as well as three pages, or the click below would have nothing to
		// hit.
		waitUntil(() -> banners.getAdapter().getCount() == 3 && banners.findViewById(R.id.img) != null);
		// Jumping without smooth scroll, then idling, lets page 0 be laid out before its child is
		// clicked.
		banners.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The click assumes that child 0 of the pager is page 0.
		banners.getChildAt(0).findViewById(R.id.img).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.fridge.example/banner/winter.html", web.getStringExtra("intent_web_url"));
	}

	@Test
	public void theActivityCardOpensItsRecipeTopic() throws Exception {
		waitUntil(() -> "宝宝辅食大全".equals(text(R.id.tonic_photo_tx)));
		home.findViewById(R.id.tonic_photo).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicCookListActivity.class.getName(), topic.getComponent().getClassName());
		// The topic is carried as a parcelable under data; its class id is 21.
		UgcLabelObj.UgcLabelListItemObj item = topic.getParcelableExtra("data");
		assertEquals("21", item.getClsId());
	}

	@Test
	public void theUserCentreAnswersMyFridgeWithTheControlTab() throws Exception {
		home.findViewById(R.id.home_self_btn).performClick();
		ShadowActivity.IntentForResult centre = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserInfoActivity.class.getName(), centre.intent.getComponent().getClassName());
		// The user centre is started with request code 10.
		assertEquals(10, centre.requestCode);
		// A RESULT_OK with no data is fed back. After 100 ms of looper time, the home fragment is
		// no longer the one shown.
		shadowOf(main).receiveResult(centre.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shown() instanceof HomeFragment);
	}

	@Test
	public void theNoFireTileOpensItsList() throws Exception {
		home.findViewById(R.id.un_fire).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UnfireListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void afterARestoreAnotherTabTakesThePlaceOfHome() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> c =
				Robolectric.buildActivity(MainActivity.class).setup();
		// recreate tears down and rebuilds the activity, so the home fragment is restored from
		// saved state.
		c.recreate();
		main = c.get();
		Fragment restored = shown();
		// The community tab is clicked on the recreated activity, not on the one from setUp.
		main.findViewById(R.id.community).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shown() instanceof MobileCommunityFragment);
		// The restored home fragment stays attached but hidden, and community takes its place.
		assertTrue(restored instanceof HomeFragment && restored.isHidden());
	}

	@Test
	public void communityTabLoadsTheForumPage() throws Exception {
		main.findViewById(R.id.community).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MobileCommunityFragment community = (MobileCommunityFragment) shown();
		android.webkit.WebView web = (android.webkit.WebView) community.getView().findViewById(R.id.communityWebView);
		// ShadowWebView records the last URL loaded, so the test can check it without a network.
		assertEquals("http://www.fridge-community.example/mobile_community/index.html",
				((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web)).getLastLoadedUrl());
	}

	@Test
	public void theForumLoadsAgainAfterLoggingOutAndBackIn() throws Exception {
		main.findViewById(R.id.community).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The page view is kept so that the same view is checked after each restart.
		View page = shown().getView();
		// the settings screen logs out while the main screen waits below it
		controller.pause().stop();
		// Clearing the stored user info makes the user logged out.
		AppTestSupport.prefs().clearUserInfo();
		// Restart and resume let the forum see the changed login state.
		controller.restart().resume();
		// With the user logged out, the forum shows its login page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.loginPage).getVisibility());
		// and the login screen signs the user in again
		controller.pause().stop();
		signIn("u_tab");
		controller.restart().resume();
		// Once the user is signed in again, the login page is gone and the web view is shown.
		assertEquals(View.GONE, page.findViewById(R.id.loginPage).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.communityWebView).getVisibility());
	}
}
