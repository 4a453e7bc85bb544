/*
 * Robolectric tests of the UGC recipe screens: the category tabs and their paging, a page that
 * fails after its screen closed, a category chosen before the tabs load, the label popup, and a
 * recipe's detail, comments, shopping list and author profile. Two static helpers, openRecipe and
 * pageFailsAfterTheScreenClosed, are shared with CollectionJobsTest and TopicJobsTest. Paging is
 * driven by calling the pull-to-refresh listener directly, and failures are made by swapping a
 * route in the StubServer's route map for the length of one helper call. Each test signs in
 * "u_cook" first, which is also the key for the shopping list read back in
 * materialsGoToTheShoppingList.
 */
package com.briletix.fridge.ty.cookbook;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.TanePopListAdapter;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.foodshow.FoodCommentActivity;
import com.briletix.fridge.ty.foodshow.ShowTestSupport;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UgcRecipeJobsTest {

	@Before
	public void setUp() {
		// "u_cook" is the key later read from FoodRoutes.BUY, so the two must match.
		signIn("u_cook");
	}

	/**
	 * Returns 0 while the list has no adapter, so waits can poll before the first load without a
	 * NullPointerException.
	 */
	static int count(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Opens the detail screen as the other tests expect it: the recipe id goes under "cook_id" and
	 * "type" is "3".
	 */
	static ShowCookActivity openRecipe(String id) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowCookActivity.class)
				.putExtra("cook_id", id).putExtra("type", "3");
		final ShowCookActivity a = Robolectric.buildActivity(ShowCookActivity.class, in).setup().get();
		// The detail counts as loaded only once its step list has rows; callers rely on this
		// before they read any field.
		waitUntil(() -> count(a, R.id.cook_step) > 0);
		return a;
	}

	@Test
	public void categoryTabsPageThroughRecipes() throws Exception {
		final TaneCookListActivity a = Robolectric.buildActivity(TaneCookListActivity.class).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
		// The first category tab is only read once all three tabs exist.
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		// Runs pending main-thread work so the first tab's view exists before tab.getView() is
		// called.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment tab = ((List<Fragment>) ReflectionHelpers.getField(a, "fragmentList")).get(0);
		final PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.list);
		waitUntil(() -> list.getRefreshableView().getAdapter() != null
				&& list.getRefreshableView().getAdapter().getCount() >= 5);
		final int first = ((Adapter) ReflectionHelpers.getField(tab, "adapter")).getCount();
		// The first page holds exactly 5 recipes; the paging check below compares against this
		// number.
		assertEquals(5, first);
		// A pull-up is simulated by calling the private mOnRefreshListener2 of the library view
		// directly, since no touch gesture is made.
		PullToRefreshBase.OnRefreshListener2<?> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		ReflectionHelpers.callInstanceMethod(l, "onPullUpToRefresh",
				ReflectionHelpers.ClassParameter.from(PullToRefreshBase.class, list));
		final Fragment t = tab;
		// Passes once the adapter holds more than the first 5 rows, i.e. a second page was
		// appended.
		waitUntil(() -> ((Adapter) ReflectionHelpers.getField(t, "adapter")).getCount() > first);
	}

	@Test
	public void aPageThatFailsAfterTheCategoriesClosedIsDropped() throws Exception {
		ActivityController<TaneCookListActivity> c = Robolectric.buildActivity(TaneCookListActivity.class).setup();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final Fragment tab = ((List<Fragment>) ReflectionHelpers.getField(c.get(), "fragmentList")).get(0);
		// The category list pages through the clsListTwo route, so that is the route made to fail.
		pageFailsAfterTheScreenClosed(c, tab, tab.getView().findViewById(R.id.list), "/apps/guc/clsListTwo");
	}

	/** Pulls up the tab's list with the route failing, closes the screen, and waits until the page is given back. */
	static void pageFailsAfterTheScreenClosed(ActivityController<?> c, final Fragment tab, View list, String path)
			throws Exception {
		// StubServer's private route map is edited in place; every request on the path goes
		// through whatever route is stored here.
		Map<String, StubServer.Route> routes = ReflectionHelpers.getField(StubServer.get(), "routes");
		// Kept so the finally block can put the real route back.
		StubServer.Route pages = routes.get(path);
		// Every request to the path now throws, which the screen sees as a failed page.
		routes.put(path, req -> {
			throw new IllegalStateException("down");
		});
		// try/finally puts the route back even if the wait times out, so later tests that use the
		// same StubServer get the working route.
		try {
			PullToRefreshBase.OnRefreshListener2<?> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
			ReflectionHelpers.callInstanceMethod(l, "onPullUpToRefresh",
					ReflectionHelpers.ClassParameter.from(PullToRefreshBase.class, list));
			// The screen is closed right after the request goes out, so its failure arrives only
			// after destroy.
			c.pause().stop().destroy();
			// the failure comes after the screen is gone: the page is given back without a toast
			waitUntil(() -> ReflectionHelpers.<Integer>getField(tab, "page") == 0);
		} finally {
			// Restores the original route, which may be null if the path had none.
			routes.put(path, pages);
		}
	}

	@Test
	public void aCategoryPickedBeforeTheTabsArriveIsSelectedWhenTheyCome() throws Exception {
		// the screen is up, its first list not answered yet
		ActivityController<TaneCookListActivity> c = Robolectric.buildActivity(TaneCookListActivity.class)
				.create().start().postCreate(null).resume();
		// the category popup hands a category back to this singleTop screen
		UgcLabelObj.UgcLabelListItemObj soup = new UgcLabelObj.UgcLabelListItemObj();
		soup.setClsId("2");
		soup.setClsName("汤羹");
		soup.setSortId("2");
		// pause, newIntent, resume reproduces how a singleTop activity gets a second intent; this
		// happens before the tab list has arrived.
		c.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), TaneCookListActivity.class)
				.putExtra("data", soup)).resume().visible();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		// The category has sortId "2" and the pager is expected on index 1, so the early choice
		// must be applied once the three tabs arrive.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void labelPopupOpensALabelsList() throws Exception {
		final TaneCookListActivity a = Robolectric.buildActivity(TaneCookListActivity.class).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		// img_layout opens the label popup, which the activity keeps in its popWindow field.
		click(a.getWindow().getDecorView(), R.id.img_layout);
		final TanePopupWindow pop = ReflectionHelpers.getField(a, "popWindow");
		assertTrue(pop.isShowing());
		final ListView groups = (ListView) pop.getContentView().findViewById(R.id.list);
		// The popup's list loads its label groups asynchronously; two groups are expected.
		waitUntil(() -> groups.getAdapter().getCount() == 2);
		TanePopListAdapter adapter = (TanePopListAdapter) groups.getAdapter();
		// Row 1 is the second group; its cls grid holds the labels that are clicked next.
		View topics = adapter.getView(1, null, groups);
		MyGridView grid = (MyGridView) topics.findViewById(R.id.cls);
		// The adapter's onItemClick is called directly with the grid as parent and position 0,
		// without a view.
		adapter.onItemClick(grid, null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicCookListActivity.class.getName(), next.getComponent().getClassName());
		// The chosen label reaches TopicCookListActivity as a Parcelable under "data".
		UgcLabelObj.UgcLabelListItemObj label = next.getParcelableExtra("data");
		assertEquals("减脂餐", label.getClsName());
	}

	@Test
	public void recipeDetailShowsMaterialsAndSteps() throws Exception {
		ShowCookActivity a = openRecipe("501");
		View root = a.getWindow().getDecorView();
		assertEquals("红烧肉", text(root, R.id.cook_name));
		assertEquals("厨房小当家", text(root, R.id.user_name));
		// Recipe 501 in the stub has two materials and two steps.
		assertEquals(2, count(a, R.id.cook_material));
		assertEquals(2, count(a, R.id.cook_step));
		assertEquals("肥而不腻，入口即化。", text(root, R.id.cook_describ));
	}

	@Test
	public void materialsGoToTheShoppingList() throws Exception {
		ShowCookActivity a = openRecipe("503");
		click(a.getWindow().getDecorView(), R.id.cook_list_layout);
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> list = FoodRoutes.BUY.get("u_cook");
		// The two materials are expected as the last two entries of the user's shopping list, in
		// the recipe's order.
		assertEquals("鸡胸肉", list.get(list.size() - 2).get("foodname").getAsString());
		assertEquals("生菜", list.get(list.size() - 1).get("foodname").getAsString());
	}

	@Test
	public void allCommentsAndANewComment() throws Exception {
		final ShowCookActivity a = openRecipe("501");
		// The comments must have loaded before pl_all is tapped, or the comment screen would open
		// with none.
		waitUntil(() -> count(a, R.id.comment_list) > 0);
		click(a.getWindow().getDecorView(), R.id.pl_all);
		Intent next = ShowTestSupport.parcelled(shadowOf(a).getNextStartedActivity());
		final FoodCommentActivity all = Robolectric.buildActivity(FoodCommentActivity.class, next).setup().get();
		// Recipe 501 starts with one comment.
		assertEquals(1, count(all, R.id.food_comment_list));
		((android.widget.EditText) all.findViewById(R.id.food_comment_edit)).setText("下次放点八角");
		click(all.getWindow().getDecorView(), R.id.food_comment_send);
		// Sending succeeds only once the list has grown from 1 row to 2.
		waitUntil(() -> count(all, R.id.food_comment_list) == 2);
		// The new comment is expected at index 0 of the stub's list for recipe 501.
		assertEquals("下次放点八角", ShowRoutes.COMMENTS.get("501").get(0).get("content").getAsString());
	}

	@Test
	public void authorsProfileShowsTheirRecipes() throws Exception {
		ShowCookActivity a = openRecipe("504");
		click(a.getWindow().getDecorView(), R.id.user_img);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
		// Recipe 504 belongs to "u_bake", and that id is handed to the profile as "user_id".
		assertEquals("u_bake", next.getStringExtra("user_id"));
		final PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class, next).setup().get();
		// Runs pending main-thread work so the profile's fragments are attached before
		// cookFragment is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final Fragment cookbooks = ReflectionHelpers.getField(p, "cookFragment");
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(cookbooks, "data")).size() > 0);
		// The author has two recipes in the stub.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(cookbooks, "data")).size());
	}
}
