/*
 * setUp opens FoodWikiActivity as the home screen would, then waits for the material grid of the
 * first-shown species to hold four entries. The first test picks a species and a material and
 * steps through the detail's four tabs, reading each page through
 * FoodWikiDetailPagerAdapter.getPage. The second opens the search screen for a result, feeds that
 * result back to the wiki and checks the detail the wiki then starts. Each next screen is built
 * from the intent its predecessor started.
 */
package com.briletix.fridge.ty.foodwiki;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.foodcontrol.FoodTestSupport;
import com.briletix.fridge.ty.main.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Food wiki: species, their materials, a material's four tabs, search. */
@RunWith(RobolectricTestRunner.class)
public class FoodWikiTest {

	/**
	 * setUp builds a new wiki activity before every test.
	 */
	private FoodWikiActivity wiki;

	@Before
	public void setUp() throws Exception {
		FoodTestSupport.start();
		// HomeFragment's encyclopedia_layout starts it
		wiki = Robolectric.buildActivity(FoodWikiActivity.class,
				new Intent(MyApplication.mContext, FoodWikiActivity.class)).setup().get();
		GridView materials = (GridView) wiki.findViewById(R.id.foodMaterialSelectGrid);
		waitUntil(() -> materials.getAdapter().getCount() == 4); // 蔬菜
	}

	@Test
	public void speciesMaterialsAndTheFourTabsOfADetail() throws Exception {
		// the fetched species are the ones cached in the local store
		waitUntil(() -> MyApplication.getInstance().operation.getFoodSpecies().size() == 5);
		((GridView) wiki.findViewById(R.id.foodSpeciesSelectGrid)).performItemClick(null, 4, 4); // 蛋奶
		GridView materials = (GridView) wiki.findViewById(R.id.foodMaterialSelectGrid);
		// After position 4 is selected, the same grid holds that species' two materials.
		waitUntil(() -> materials.getAdapter().getCount() == 2);
		// Material 0 is the egg, as the title assertion confirms.
		materials.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(wiki).getNextStartedActivity();
		FoodWikiDetailActivity detail = Robolectric.buildActivity(FoodWikiDetailActivity.class, detailIntent)
				.setup().get();
		assertEquals("鸡蛋", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.wikiDetailViewPager);
		// The cast gives access to getPage, which returns a tab's view by index without laying out
		// the pager.
		FoodWikiDetailPagerAdapter pages = (FoodWikiDetailPagerAdapter) pager.getAdapter();

		// The recipe list sits inside a PullToRefreshListView, and getRefreshableView returns the
		// inner ListView.
		ListView recipes = ((PullToRefreshListView) pages.getPage(0).findViewById(R.id.recipeList)).getRefreshableView();
		// the recipe tab lists its dishes when it opens (the header row comes first)
		waitUntil(() -> recipes.getAdapter().getItem(1) instanceof Dish);
		// The first dish is 西红柿炒鸡蛋.
		assertEquals("西红柿炒鸡蛋", ((Dish) recipes.getAdapter().getItem(1)).dishname);
		// Each tab click is followed by a wait on a field of its own page: function is page 1,
		// wiki page 2 and choice tip page 3.
		detail.findViewById(R.id.tabFunction).performClick();
		waitUntil(() -> "蛋白质、卵磷脂".equals(text(pages, 1, R.id.elementInfo)));
		detail.findViewById(R.id.tabWiki).performClick();
		waitUntil(() -> "西红柿".equals(text(pages, 2, R.id.friendsInfo)));
		detail.findViewById(R.id.tabChoiceTip).performClick();
		waitUntil(() -> "大头朝上冷藏".equals(text(pages, 3, R.id.storeMethod)));
	}

	@Test
	public void searchOpensTheMaterialsDetail() throws Exception {
		wiki.findViewById(R.id.searchBtn).performClick();
		// The search is started for a result, which the wiki needs in order to open the detail.
		Intent searchIntent = shadowOf(wiki).getNextStartedActivityForResult().intent;
		FoodWikiSearchActivity search = Robolectric.buildActivity(FoodWikiSearchActivity.class, searchIntent)
				.setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchView);
		field.setText("土豆");
		// Typing 土豆 leaves exactly one suggestion.
		waitUntil(() -> field.getAdapter().getCount() == 1);
		// The field's own item listener is called with position 0 to choose that suggestion.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// The search's result code and intent go to the wiki's onActivityResult, which starts the
		// detail.
		shadowOf(wiki).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent detailIntent = shadowOf(wiki).getNextStartedActivity();
		assertEquals(FoodWikiDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// The detail receives the chosen material as a Parcelable under "foodMaterial".
		assertEquals("土豆", ((FoodMaterial) detailIntent.getParcelableExtra("foodMaterial")).foodname);
	}

	/**
	 * Reads the text of the view with the given id on pager page number page.
	 */
	private static String text(FoodWikiDetailPagerAdapter pages, int page, int id) {
		return ((TextView) pages.getPage(page).findViewById(id)).getText().toString();
	}
}
