package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nutrition: the chart pages per month range and the recipes for the foods eaten. */
@RunWith(RobolectricTestRunner.class)
public class NutritionActivityTest {

	@Test
	public void chartsSwitchAndRecommendedRecipesOpen() throws Exception {
		FoodTestSupport.start();
		// FridgeFoodFragment's nutritionBtn starts it
		NutritionActivity activity = Robolectric.buildActivity(NutritionActivity.class,
				new Intent(MyApplication.mContext, NutritionActivity.class)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.nutritionWebView);
		// The type-analysis page is the first one loaded.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("mobiletypeanalyse.html"));

		GridView recipes = (GridView) activity.findViewById(R.id.recipeGrid);
		// The recommended recipes arrive asynchronously, so the test waits for them before
		// clicking.
		waitUntil(() -> recipes.getAdapter().getCount() > 0);

		activity.findViewById(R.id.tabMonthThree).performClick();
		// The three-month tab reloads the chart with days=3 in the URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("days=3"));
		activity.findViewById(R.id.nutritionRight).performClick();
		// The right arrow moves to the element-analysis page.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("mobileelementanalyse.html"));

		// No view or id is needed for the grid's item listener to open the first recipe.
		recipes.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DishDetailActivity.class.getName(), next.getComponent().getClassName());
		// eaten this month: 西红柿 and 鸡蛋
		assertEquals("西红柿炒鸡蛋", ((Dish) next.getBundleExtra("bundle").getSerializable("dish")).dishname);
	}
}
