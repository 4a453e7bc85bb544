/*
 * One test opens DishDetailActivity with a serialized dish, the way the food-life tab does, taps
 * share and picks the first platform in the dialog. It then checks the record that
 * ShareSDK.getShared() gained. The count is taken before the tap, so earlier records do not affect
 * the checks.
 */
package com.briletix.fridge.ty.foodlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Sharing a recipe: the one-key share hands the dish's title, text and link to the chosen platform. */
@RunWith(RobolectricTestRunner.class)
public class ShareRecipeTest {

	@Test
	public void sharedRecipeReachesThePlatform() {
		StubServer.start();
		// as FoodLifeFragment.onDishSelect opens it
		Bundle bundle = new Bundle();
		// The dish id 7 reappears as the dishid parameter of the shared url.
		bundle.putSerializable("dish", new Dish(7, "西红柿炒鸡蛋", "http://img.fridge.example/dish/7.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DishDetailActivity.class).putExtra("bundle", bundle);
		DishDetailActivity activity = Robolectric.buildActivity(DishDetailActivity.class, intent).setup().get();
		int before = ShareSDK.getShared().size();

		activity.findViewById(R.id.share_layout).performClick();
		// Item 0 of the share dialog is the QQ platform, as the platform assertion below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Idling the main looper runs the work the share posted, so the record exists before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(before + 1, ShareSDK.getShared().size());
		// The list grew by exactly one, so the new record sits at index before.
		HashMap<String, Object> shared = ShareSDK.getShared().get(before);
		assertEquals(QQ.NAME, shared.get("platform"));
		assertEquals("西红柿炒鸡蛋", shared.get("title"));
		assertEquals("http://www.fridge.example/cookbook/index.html?dishid=7", shared.get("url"));
		assertEquals(shared.get("url"), shared.get("titleUrl"));
		assertEquals(activity.getString(R.string.app_name), shared.get("site"));
		// Only the presence of the text is checked, not its content.
		assertEquals(true, shared.containsKey("text"));
	}
}
