package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.putInFridge;
import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.stored;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.MyApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One stored food: change its amount, delete it through the dialog, open a recommended recipe. */
@RunWith(RobolectricTestRunner.class)
public class FridgeFoodDetailActivityTest {

	private FridgeFoodDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		FoodTestSupport.start();
		FridgeFood food = putInFridge(201, 2, "苹果", 3, "个", 1).get(0);
		// as FridgeFoodFragment.onFridgeFoodClick starts it
		Intent intent = new Intent(MyApplication.mContext, FridgeFoodDetailActivity.class);
		// The action, the "fridgefood" key and the "data" bundle key must match what the activity
		// reads, or it opens without the stored food.
		intent.setAction("ACTION_HAS_FRIDGEFOOD");
		Bundle bundle = new Bundle();
		bundle.putSerializable("fridgefood", food);
		intent.putExtra("data", bundle);
		activity = Robolectric.buildActivity(FridgeFoodDetailActivity.class, intent).setup().get();
	}

	@Test
	public void plusThenSaveUpdatesTheAmount() throws Exception {
		activity.findViewById(R.id.plusBtn).performClick();
		activity.findViewById(R.id.saveBtn).performClick();
		waitUntil(() -> activity.isFinishing());
		assertEquals(4f, stored().get(0).get("amount").getAsFloat(), 0f);
		assertEquals(4f, MyApplication.getInstance().getFridgeFood().get(0).getAmount(), 0f);
	}

	@Test
	public void aFailedSaveIsSentAgain() throws Exception {
		// the record is gone on the server for a moment, so the first save fails
		List<JsonObject> foods = FoodRoutes.FRIDGE.values().iterator().next();
		JsonObject record = foods.remove(0);
		activity.findViewById(R.id.plusBtn).performClick();
		activity.findViewById(R.id.saveBtn).performClick();
		// Wait for the failure toast before putting the record back; otherwise the first save
		// could find the record and succeed.
		waitUntil(() -> "保存冰箱食材信息失败".equals(ShadowToast.getTextOfLatestToast()));
		foods.add(record);
		// Clicking save again sends the same amount, so the result is still 4, not 5.
		activity.findViewById(R.id.saveBtn).performClick();
		waitUntil(() -> activity.isFinishing());
		assertEquals(4f, stored().get(0).get("amount").getAsFloat(), 0f);
	}

	@Test
	public void theLoginFromANotificationStaysInThisTask() {
		// With the user data cleared, the screen opened from a notification shows its login
		// button.
		AppTestSupport.prefs().clearUserInfo();
		Intent intent = new Intent(MyApplication.mContext, FridgeFoodDetailActivity.class);
		intent.setAction(FridgeFoodDetailActivity.ACTION_NOTIFICATION);
		FridgeFoodDetailActivity notified = Robolectric.buildActivity(FridgeFoodDetailActivity.class, intent)
				.setup().get();
		notified.findViewById(R.id.login_btn).performClick();
		Intent login = shadowOf(notified).getNextStartedActivityForResult().intent;
		// The flag bit must be zero: the login screen is started for a result in the same task.
		assertEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void deleteThroughTheDialogRemovesTheFood() throws Exception {
		activity.findViewById(R.id.deleteBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.subFoodOkBtn).performClick();
		// Deleting and finishing both happen asynchronously, so both conditions are polled
		// together.
		waitUntil(() -> stored().isEmpty() && activity.isFinishing());
		assertTrue(MyApplication.getInstance().getFridgeFood().isEmpty());
	}

	@Test
	public void aRecommendedRecipeOpensItsDetail() throws Exception {
		// Recommendations load asynchronously; the row must be visible and its name filled before
		// the click can open a recipe.
		waitUntil(() -> activity.findViewById(R.id.recipe1).getVisibility() == View.VISIBLE
				&& ((TextView) activity.findViewById(R.id.recipeName1)).length() > 0);
		activity.findViewById(R.id.recipe1).performClick();
		// Run the posted main-thread work so the click's startActivity has happened before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DishDetailActivity.class.getName(), next.getComponent().getClassName());
		// The dish travels as a Serializable under "dish" inside the "bundle" extra, the same
		// shape DishDetailActivityTest builds.
		Dish dish = (Dish) next.getBundleExtra("bundle").getSerializable("dish");
		assertEquals("苹果香蕉奶昔", dish.dishname);
	}
}
