/*
 * Robolectric tests for the screens reached from the home tab: wine info, beauty meals, hot cards
 * and parties, hot activity topics, good recipes, food sharing, calories and regimen foods. Each
 * test builds a screen with start, waits with waitUntil for the data to arrive, taps a row with
 * tap and checks the intent that the tap started. It then usually builds the next screen from that
 * same intent. Paging is driven by pull, which calls the list's refresh listener directly. Every
 * test runs signed in as u_home.
 */
package com.briletix.fridge.ty.home;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.home.HomeTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.community.HotCardListActivity;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.hotactivity.HotListActivity;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.regimen.RegimenFoodDetailActivity;
import com.briletix.fridge.ty.regimen.RegimenFoodListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Runs on API level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeScreensTest {

	/**
	 * Signs in before each test, so every screen starts with a user.
	 */
	@Before
	public void setUp() {
		signIn("u_home");
	}

	/**
	 * A null intent is replaced by an empty one, so screens that need no extras can be started
	 * with null.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	private static Intent tap(Activity a, ListView list, int position) {
		// The row is clicked with no view; only the position and id reach the click listener.
		list.performItemClick(null, position, position);
		// Idling the main looper runs the work posted by the click before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null if the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Pulls the list for its next page, the way the pull gesture ends. */
	private static void pull(PullToRefreshListView ptr) {
		// Reads the private listener by its field name in the pull-to-refresh library, so renaming
		// that field there makes this lookup fail.
		PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener");
		l.onRefresh(ptr);
	}

	@Test
	public void wineInfoPagesThroughAndOpensAnArticle() throws Exception {
		final WineInfoActivity a = start(WineInfoActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.wineinfo_listview);
		// The reference is taken once, so the waits below rely on the activity adding to this same
		// list object.
		final List<?> data = ReflectionHelpers.getField(a, "mData");
		// The first page holds 3 articles, and one pull brings the total to 5.
		waitUntil(() -> data.size() == 3);
		pull(ptr);
		waitUntil(() -> data.size() == 5);
		// Position 5 is the fifth article, because the pull-to-refresh header takes position 0;
		// that article's URL ends in 5.html.
		Intent article = tap(a, ptr.getRefreshableView(), 5);
		assertEquals(WineInfoDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.fridge.example/wine/5.html", article.getStringExtra("infoUrl"));
	}

	@Test
	public void beautyMealsPageThrough() throws Exception {
		// Type 2 selects the beauty-meal list, as the title assert shows.
		Intent i = new Intent().putExtra("type", "2");
		final BeautyActivity a = start(BeautyActivity.class, i);
		assertEquals("美容餐", text(a, R.id.beauty_title));
		final List<?> data = ReflectionHelpers.getField(a, "mData");
		waitUntil(() -> data.size() == 3);
		pull((PullToRefreshListView) a.findViewById(R.id.beauty_listview));
		// The second page adds a single meal, taking 3 to 4.
		waitUntil(() -> data.size() == 4);
	}

	@Test
	public void hotCardsAndHotPartiesOpenTheirPages() throws Exception {
		final HotCardListActivity cards = start(HotCardListActivity.class, null);
		final ListView cardList = (ListView) cards.findViewById(R.id.listview);
		// These are plain ListViews with no header, so position 1 is the second card and position
		// 0 is the first party.
		waitUntil(() -> cardList.getAdapter().getCount() == 3);
		Intent page = tap(cards, cardList, 1);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the tid parameter of the URL is checked, not the rest of it.
		assertTrue(page.getStringExtra("intent_web_url").contains("tid=2"));

		final HotPartyListActivity parties = start(HotPartyListActivity.class, null);
		final ListView partyList = (ListView) parties.findViewById(R.id.listview);
		waitUntil(() -> partyList.getAdapter().getCount() == 2);
		page = tap(parties, partyList, 0);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("intent_web_url").contains("tid=11"));
	}

	@Test
	public void hotActivitiesOpenTheirTopics() throws Exception {
		final HotListActivity hot = start(HotListActivity.class, null);
		final ListView activities = (ListView) hot.findViewById(R.id.listview);
		waitUntil(() -> activities.getAdapter().getCount() == 3);
		// a recipe topic selects its tab, with its own header and recipes
		final TopicCookListActivity recipes = start(TopicCookListActivity.class, tap(hot, activities, 0));
		// The pager shows the tab that the tapped topic selects, and getCurrentItem reads it.
		final ViewPager pager = (ViewPager) recipes.findViewById(R.id.viewpager);
		// The tab fragments are read from the activity's private field fragmentList.
		final List<Fragment> tabs = ReflectionHelpers.getField(recipes, "fragmentList");
		// The checks are ordered so that the wait keeps polling while the tab list is empty or the
		// current tab's view is not yet made.
		waitUntil(() -> tabs.size() > 0 && tabs.get(pager.getCurrentItem()).getView() != null
				&& ((ListView) tabs.get(pager.getCurrentItem()).getView().findViewById(R.id.list)).getAdapter().getCount() == 2);
		// The wait has succeeded, so the current tab's view exists and its list holds the topic's
		// 2 recipes.
		View tab = tabs.get(pager.getCurrentItem()).getView();
		assertEquals("宝宝辅食大全", ((TextView) tab.findViewById(R.id.title)).getText().toString());
		// a food-show topic shows its header and posts
		final FoodshowTopicActivity posts = start(FoodshowTopicActivity.class, tap(hot, activities, 1));
		// The food-show list needs at least 2 posts.
		waitUntil(() -> ((ListView) posts.findViewById(R.id.list)).getAdapter().getCount() >= 2);
		assertEquals("夏日冰饮大赛", text(posts, R.id.title));
	}

	@Test
	public void goodRecipesListTheApprovedRecipesAndARowOpensItsRecipe() throws Exception {
		final GoodUgcListActivity a = start(GoodUgcListActivity.class, null);
		// The adapter is read from the private field mAdapter so that its rows can be checked
		// directly.
		final GoodUgcAdapter rows = ReflectionHelpers.getField(a, "mAdapter");
		waitUntil(() -> rows.getCount() > 0);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.ugc_listview)).getRefreshableView();
		// Row 0 of the adapter is the first recipe.
		assertEquals("红烧肉", ((TextView) rows.getView(0, null, list).findViewById(R.id.cook_name)).getText().toString());
		// Position 1 in the list is that same first recipe, because the pull-to-refresh header
		// sits at 0.
		Intent detail = tap(a, list, 1);
		assertEquals(ShowCookActivity.class.getName(), detail.getComponent().getClassName());
		final ShowCookActivity cook = start(ShowCookActivity.class, detail);
		// The recipe screen loads the name asynchronously, so the test waits until it shows the
		// same recipe.
		waitUntil(() -> "红烧肉".equals(text(cook, R.id.cook_name)));
	}

	@Test
	public void shareFoodGoesToShareTo() throws Exception {
		final ShareFoodActivity a = start(ShareFoodActivity.class, null);
		final GridView grid = (GridView) a.findViewById(R.id.shareGridView);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		// picks the second food
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_icon).performClick();
		// without a recipient the share waits for one
		click(a, R.id.share_iconly);
		// No intent is started without a recipient; a toast asks for the name instead.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.toName), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) a.findViewById(R.id.share_name_edit)).setText("妈妈");
		click(a, R.id.share_iconly);
		// With the name filled in, the share goes through and carries the food's explanation and
		// the recipient.
		Intent to = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareToActivity.class.getName(), to.getComponent().getClassName());
		assertEquals("补气养血", to.getStringExtra("explain"));
		assertEquals("妈妈", to.getStringExtra("toName"));
		ShareToActivity card = start(ShareToActivity.class, to);
		assertEquals("红枣银耳羹", text(card, R.id.share_bless));
		// the platform buttons are on screen inside the bar that 取消 hides, each with its word
		View bar = card.findViewById(R.id.share_bottom);
		// The two arrays are matched by index: each button goes with the label expected beside it.
		int[] buttons = { R.id.share_qq, R.id.share_weibo, R.id.share_wechatmoment };
		String[] words = { "QQ", "新浪微博", "微信朋友圈" };
		for (int i = 0; i < buttons.length; i++) {
			View button = card.findViewById(buttons[i]);
			// The button must be shown and have a visible area on screen.
			assertTrue(button.isShown() && button.getGlobalVisibleRect(new Rect()));
			// Climbs the parents of the button until it reaches the bar or runs out of parents;
			// reaching null makes the next assert fail.
			ViewParent p = button.getParent();
			while (p != null && p != bar) {
				p = p.getParent();
			}
			assertEquals(bar, p);
			// The label is the second child of the button's direct parent.
			assertEquals(words[i], ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString());
		}
		// share_cancel_tx hides the bar, and share_bottom_layout shows it again.
		click(card, R.id.share_cancel_tx);
		assertFalse(bar.isShown());
		click(card, R.id.share_bottom_layout);
		assertTrue(bar.isShown());
	}

	@Test
	public void calorieListOpensADetailThatSwitchesKcalAndKj() throws Exception {
		final FoodCategoryActivity types = start(FoodCategoryActivity.class, null);
		final ListView typeList = (ListView) types.findViewById(R.id.listview);
		// The category screen lists 3 types; tapping type 0 opens its calorie list.
		waitUntil(() -> typeList.getAdapter().getCount() == 3);
		Intent list = tap(types, typeList, 0);
		assertEquals(CalorieListActivity.class.getName(), list.getComponent().getClassName());

		CalorieListActivity calories = start(CalorieListActivity.class, list);
		// The list is read from mView0, the pager's first page.
		View page = ReflectionHelpers.getField(calories, "mView0");
		final ListView foods = (ListView) page.findViewById(R.id.listview);
		waitUntil(() -> foods.getAdapter().getCount() == 3);
		// Position 2 is the third food, because this ListView has no header.
		Intent detail = tap(calories, foods, 2);
		assertEquals(CalorieDetailActivity.class.getName(), detail.getComponent().getClassName());

		final CalorieDetailActivity d = start(CalorieDetailActivity.class, detail);
		// 土豆: 81 kcal = 339 kJ, shown back as 339 / 4.186 = 80 kcal
		waitUntil(() -> text(d, R.id.count).startsWith("80"));
		// The wait above matched only the leading number; these clicks check the full text in kJ
		// and then in kcal again.
		click(d, R.id.kj_text);
		assertEquals("339千焦/100克", text(d, R.id.count));
		click(d, R.id.calorie_text);
		assertEquals("80大卡/100克", text(d, R.id.count));
	}

	@Test
	public void regimenListOpensItsDetail() throws Exception {
		// The therapy source makes the same category screen list 2 types and open the regimen list
		// instead.
		Intent i = new Intent().putExtra("intent_from", FoodCategoryActivity.FROM_THERAPY);
		final FoodCategoryActivity types = start(FoodCategoryActivity.class, i);
		final ListView typeList = (ListView) types.findViewById(R.id.listview);
		waitUntil(() -> typeList.getAdapter().getCount() == 2);
		Intent list = tap(types, typeList, 1);
		assertEquals(RegimenFoodListActivity.class.getName(), list.getComponent().getClassName());

		final RegimenFoodListActivity foods = start(RegimenFoodListActivity.class, list);
		final ListView foodList = (ListView) foods.findViewById(R.id.listview);
		// The second type holds a single food.
		waitUntil(() -> foodList.getAdapter().getCount() == 1);
		Intent detail = tap(foods, foodList, 0);
		assertEquals(RegimenFoodDetailActivity.class.getName(), detail.getComponent().getClassName());

		final RegimenFoodDetailActivity d = start(RegimenFoodDetailActivity.class, detail);
		// The effect text arrives asynchronously, so the test waits for any text before comparing
		// it.
		waitUntil(() -> text(d, R.id.eating_effect).length() > 0);
		assertEquals("健脾益胃, 补肺益肾", text(d, R.id.eating_effect));
		assertEquals("功效", text(d, R.id.eating_effect_title));
	}
}
