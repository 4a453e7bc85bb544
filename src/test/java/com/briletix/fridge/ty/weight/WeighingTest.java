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
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.weight.fragment.SelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WeighingTest {

	@Test
	public void chooseAFoodForAZoneAndSubmit() throws Exception {
		signIn("u_weigh");
		final WeightActivity a = Robolectric.buildActivity(WeightActivity.class).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getVisibility() == View.VISIBLE && ReflectionHelpers.getField(a, "list") != null);
		Fragment zones = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);

		// zone 1: open the chooser, pick the third food from the pop-up list, submit
		zones.getView().findViewById(R.id.modify_zone1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SelectFragment select = ReflectionHelpers.getField(a, "fragment");
		select.getView().findViewById(R.id.weight_info_layout).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView foods = (ListView) pop.getContentView().findViewById(R.id.list);
		foods.performItemClick(null, 2, 2);
		assertEquals("酸奶", ((TextView) select.getView().findViewById(R.id.txt)).getText().toString());
		select.getView().findViewById(R.id.submit).performClick();

		final TextView zone1 = (TextView) zones.getView().findViewById(R.id.txt_zone1);
		waitUntil(() -> zone1.getText().toString().startsWith("酸奶"));
		Map<String, com.google.gson.JsonObject> stored = HomeRoutes.ZONES.values().iterator().next();
		assertEquals("酸奶", stored.get("1").get("foodname").getAsString());
		assertTrue(!stored.containsKey("2"));
	}
}
