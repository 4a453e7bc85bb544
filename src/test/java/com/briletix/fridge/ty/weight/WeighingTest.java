/*
 * Tests assigning a food to a weighing zone in WeightActivity. chooseTheThirdFood opens the
 * screen, takes page 0 of the pager, taps a zone button, picks row 2 of the food pop-up in the
 * SelectFragment the screen holds, and submits. One test expects HomeRoutes.ZONES to hold zone "1"
 * only. The other sets http.proxyPort to a port with nothing listening and expects the failure
 * toast. The activity is kept in controller so tearDown can end its lifecycle after either test.
 */
package com.briletix.fridge.ty.weight;

import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.fridge.stub.HomeRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.weight.fragment.SelectFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WeighingTest {

	/**
	 * Set by chooseTheThirdFood; it stays null if a test fails before the activity is built, which
	 * tearDown checks.
	 */
	private ActivityController<WeightActivity> controller;

	/** The screen and its fragments leave the shared event bus, as when the user leaves. */
	@After
	public void tearDown() {
		if (controller != null) {
			// Runs the lifecycle down in its normal order: pause, then stop, then destroy.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void chooseAFoodForAZoneAndSubmit() throws Exception {
		signIn("u_weigh");
		Fragment zones = chooseTheThirdFood(R.id.modify_zone1, false);
		final TextView zone1 = (TextView) zones.getView().findViewById(R.id.txt_zone1);
		waitUntil(() -> zone1.getText().toString().startsWith("酸奶"));
		// Takes the first value of ZONES, so this expects one stored entry. Its map is keyed by
		// zone number as a string.
		Map<String, com.google.gson.JsonObject> stored = HomeRoutes.ZONES.values().iterator().next();
		assertEquals("酸奶", stored.get("1").get("foodname").getAsString());
		// Only zone 1 was submitted, so there must be no entry for zone 2.
		assertTrue(!stored.containsKey("2"));
	}

	@Test
	public void aSubmitThatCannotReachTheServerIsToldToTheUser() throws Exception {
		signIn("u_weigh_offline");
		try {
			chooseTheThirdFood(R.id.modify_zone2, true);
			waitUntil(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Sits in finally, so StubServer.start() runs whether or not the wait above fails.
			StubServer.start();
		}
	}

	/** Opens the zones, picks the third food of the pop-up list for one zone and submits it. */
	private Fragment chooseTheThirdFood(int zoneButton, boolean serverGone) throws Exception {
		controller = Robolectric.buildActivity(WeightActivity.class).setup();
		final WeightActivity a = controller.get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Waits both for the pager to become visible and for the private field "list", read by
		// reflection, to be set.
		waitUntil(() -> pager.getVisibility() == View.VISIBLE && ReflectionHelpers.getField(a, "list") != null);
		Fragment zones = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);

		zones.getView().findViewById(zoneButton).performClick();
		// Drains the main looper so the zone click's work has run before the private field
		// "fragment" is read.
		shadowOf(Looper.getMainLooper()).idle();
		SelectFragment select = ReflectionHelpers.getField(a, "fragment");
		select.getView().findViewById(R.id.weight_info_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView foods = (ListView) pop.getContentView().findViewById(R.id.list);
		// Position 2 is the third row of the pop-up, which must set 酸奶 as the chosen food.
		foods.performItemClick(null, 2, 2);
		assertEquals("酸奶", ((TextView) select.getView().findViewById(R.id.txt)).getText().toString());
		if (serverGone) {
			// ServerSocket(0) binds a free port, and try-with-resources closes it again. Nothing
			// listens there when the submit runs.
			try (ServerSocket closed = new ServerSocket(0)) {
				System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			}
		}
		select.getView().findViewById(R.id.submit).performClick();
		return zones;
	}
}
