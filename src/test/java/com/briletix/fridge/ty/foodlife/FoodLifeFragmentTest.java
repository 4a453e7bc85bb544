/*
 * setUp starts MainActivity and opens the food-control tab so that the app loads the current
 * fridge's foods. It then puts an egg in that fridge, switches to the food-life tab and keeps that
 * fragment's root view in tab. Each test drives one path: the recommended rows with their video,
 * "more" and recipe screens, the fridge-dish grid, or a text search. Every next screen is built
 * from the intent the previous one started. lifeFragment returns null until the detail container
 * holds a FoodLifeFragment.
 */
package com.briletix.fridge.ty.foodlife;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.putInFridge;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodcontrol.FoodTestSupport;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The food-life tab: recommended rows, their "more" lists and recipes, fridge dishes, search by text. */
@RunWith(RobolectricTestRunner.class)
public class FoodLifeFragmentTest {

	/**
	 * main and tab are rebuilt by setUp before every test; tab is the food-life fragment's root
	 * view.
	 */
	private MainActivity main;
	private View tab;

	@Before
	public void setUp() throws Exception {
		FoodTestSupport.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the food tab asks for the current fridge's foods; once it has their (empty) list, put one in that fridge
		List<FridgeFood> before = MyApplication.getInstance().getFridgeFood();
		main.findViewById(R.id.foodControl).performClick();
		// The comparison is by reference. It waits until getFridgeFood returns a different list
		// object, which shows the load has replaced the old list.
		waitUntil(() -> MyApplication.getInstance().getFridgeFood() != before);
		putInFridge(501, 5, "鸡蛋", 6, "个", 1);
		main.findViewById(R.id.foodlife).performClick();
		// Both checks are needed: the container may still hold another fragment, and a found
		// fragment may not have created its view yet.
		waitUntil(() -> lifeFragment() != null && lifeFragment().getView() != null);
		tab = lifeFragment().getView();
	}

	@Test
	public void recommendedRowsOpenDishesAndTheirMoreLists() throws Exception {
		ListView rows = (ListView) tab.findViewById(R.id.recommend_listview);
		// The adapter is null until the rows arrive, so it is null-checked before its count of
		// four is read.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		// getView with a null convertView inflates a fresh row outside the list, so its views can
		// be read and clicked without laying out the ListView.
		View hot = rows.getAdapter().getView(0, null, rows);
		assertEquals("热门食谱", ((TextView) hot.findViewById(R.id.title)).getText().toString());
		assertEquals("西红柿炒鸡蛋", ((TextView) hot.findViewById(R.id.dishName1)).getText().toString());
		hot.findViewById(R.id.dishLayout1).performClick();
		// The dish click is recorded on main, so it is main that starts the video detail.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(DishDetailVideoActivity.class.getName(), video.getComponent().getClassName());
		DishDetailVideoActivity detail = Robolectric.buildActivity(DishDetailVideoActivity.class, video).setup().get();
		// The seasoning text arrives after setup, so it is waited for.
		waitUntil(() -> "盐、糖、葱花".equals(((TextView) detail.findViewById(R.id.seasoning)).getText().toString()));

		hot.findViewById(R.id.more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		DishListActivity list = Robolectric.buildActivity(DishListActivity.class, more).setup().get();
		assertEquals("热门食谱", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// The thirty dishes are asserted straight after setup, so the list must already be filled
		// by then, without a later load.
		assertEquals(30, ((GridView) list.findViewById(R.id.mGridView)).getAdapter().getCount());

		// 达人菜谱: the soups class's recipes, each opening its page
		View ugc = rows.getAdapter().getView(3, null, rows);
		assertEquals("达人菜谱", ((TextView) ugc.findViewById(R.id.title)).getText().toString());
		assertEquals("南瓜小米粥", ((TextView) ugc.findViewById(R.id.dishName2)).getText().toString());
		ugc.findViewById(R.id.dishLayout2).performClick();
		Intent recipe = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowCookActivity.class.getName(), recipe.getComponent().getClassName());
		final ShowCookActivity cook = Robolectric.buildActivity(ShowCookActivity.class, recipe).setup().get();
		waitUntil(() -> "南瓜小米粥".equals(((TextView) cook.findViewById(R.id.cook_name)).getText().toString()));
		// The recipe's step list holds a single step.
		assertEquals(1, ((ListView) cook.findViewById(R.id.cook_step)).getAdapter().getCount());
	}

	@Test
	public void fridgeDishesAreTheDishesOfTheFridgesFoods() throws Exception {
		tab.findViewById(R.id.fridgeDish).performClick();
		GridView dishes = (GridView) tab.findViewById(R.id.mGridView);
		waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 2); // 鸡蛋: 9001, 9008
		// Position 1 picks the second of the egg's two dishes.
		dishes.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		// The detail gets the dish as a Serializable under "dish" inside the "bundle" extra.
		assertEquals("牛奶炖蛋", ((Dish) detail.getBundleExtra("bundle").getSerializable("dish")).dishname);
	}

	@Test
	public void searchByTextListsResultsThatOpenADish() throws Exception {
		((EditText) main.findViewById(R.id.search_txt)).setText("土豆");
		// The txt button starts the search and passes the field's text as the "name" extra.
		main.findViewById(R.id.txt).performClick();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("土豆", searchIntent.getStringExtra("name"));
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, searchIntent).setup().get();
		// PullToRefreshGridView wraps a real GridView, and getRefreshableView returns it so its
		// adapter can be read.
		GridView results = ((PullToRefreshGridView) search.findViewById(R.id.mGridView)).getRefreshableView();
		waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
		// Position 0 is the first of the two results.
		search.onItemClick(results, null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DishDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("土豆炖牛肉", ((Dish) detail.getBundleExtra("bundle").getSerializable("dish")).dishname);
	}

	@Test
	public void searchFindsAnUploadedRecipeThatOpensItsPage() throws Exception {
		((EditText) main.findViewById(R.id.search_txt)).setText("红烧肉");
		main.findViewById(R.id.txt).performClick();
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The private baseList is read by reflection once. The wait below sees new results only if
		// the activity adds to this same list object rather than replacing it.
		List<Dish> found = ReflectionHelpers.getField(search, "baseList");
		waitUntil(() -> found.stream().anyMatch(d -> d.type == 0 && "红烧肉".equals(d.dishname)));
		// The loop finds the index of the first type-0 entry. It stops because the wait above
		// guarantees that one exists.
		int uploaded = 0;
		while (found.get(uploaded).type != 0) {
			uploaded++;
		}
		search.onItemClick(null, null, uploaded, 0);
		Intent recipe = shadowOf(search).getNextStartedActivity();
		assertEquals(ShowCookActivity.class.getName(), recipe.getComponent().getClassName());
		ShowCookActivity cook = Robolectric.buildActivity(ShowCookActivity.class, recipe).setup().get();
		waitUntil(() -> "红烧肉".equals(((TextView) cook.findViewById(R.id.cook_name)).getText().toString()));
	}

	private FoodLifeFragment lifeFragment() {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
		// instanceof is also false for null, so an empty container gives null.
		return f instanceof FoodLifeFragment ? (FoodLifeFragment) f : null;
	}
}
