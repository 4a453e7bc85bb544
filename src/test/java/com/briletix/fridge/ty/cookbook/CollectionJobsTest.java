/*
 * Robolectric tests of the user's collections: a recipe collected on its detail screen and a video
 * dish collected on its own detail screen must each show up in their tab of
 * MyAllCollectionActivity, and deleting them there must also empty the stub back end's store. Each
 * test drives real activities, reads the private fields ugc, vedio and data through
 * ReflectionHelpers, and polls with waitUntil because every load and delete finishes
 * asynchronously. setUp signs in "u_collect", and both ShowRoutes.COLLECTED and
 * FoodRoutes.FAVORITES are read back under that same id, so the three must stay in step.
 */
package com.briletix.fridge.ty.cookbook;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.briletix.fridge.fragment.MyUgcCollectionFragment;
import com.briletix.fridge.fragment.MyVideoCollectionFragment;
import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.info.MyAllCollectionActivity;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CollectionJobsTest {

	@Before
	public void setUp() {
		// This id is the key later read from ShowRoutes.COLLECTED and FoodRoutes.FAVORITES; change
		// all of them together.
		signIn("u_collect");
	}

	@Test
	public void collectedRecipeIsInTheUgcTabAndCanBeDeleted() throws Exception {
		// openRecipe returns only once the step list has rows, so collect_num already holds the
		// loaded count when it is read.
		final ShowCookActivity a = UgcRecipeJobsTest.openRecipe("506");
		final String before = text(a.getWindow().getDecorView(), R.id.collect_num);
		click(a.getWindow().getDecorView(), R.id.cook_collect_layout);
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count must rise by exactly one, e.g. "3" before and "4" after; a non-numeric text
		// makes parseInt throw and fails the test.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(a.getWindow().getDecorView(), R.id.collect_num)));

		// Built with no intent; the UGC fragment is taken straight from the activity's ugc field
		// instead of by switching tabs.
		final MyAllCollectionActivity mine = Robolectric.buildActivity(MyAllCollectionActivity.class).setup().get();
		final MyUgcCollectionFragment ugc = ReflectionHelpers.getField(mine, "ugc");
		// Exactly one row is expected, so at this point the user's recipe collection must hold
		// only recipe 506.
		waitUntil(() -> ugc.getView() != null && ((List<?>) ReflectionHelpers.getField(ugc, "data")).size() == 1);
		// PullToRefreshGridView wraps the real GridView; the adapter is then asked for a new cell
		// with no recycled view, and its collect_name text is checked.
		GridView grid = ((PullToRefreshGridView) ugc.getView().findViewById(R.id.list)).getRefreshableView();
		assertEquals("南瓜小米粥", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.collect_name)).getText().toString());

		// delete: edit mode, tick the recipe, confirm
		click(mine.getWindow().getDecorView(), R.id.title_edit);
		// The cell is fetched again after title_edit because the check box is expected to be
		// visible only in edit mode.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.collect_check).getVisibility());
		cell.performClick();
		// The delete completes asynchronously, so the fragment's data list is polled until it is
		// empty.
		click(mine.getWindow().getDecorView(), R.id.title_edit_cancel);
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(ugc, "data")).isEmpty());
		// Proves the delete reached the stub back end and did not only change the fragment's local
		// list.
		assertTrue(ShowRoutes.COLLECTED.get("u_collect").isEmpty());
	}

	@Test
	public void collectedVideoDishIsInTheVideoTabAndCanBeDeleted() throws Exception {
		// collect a video dish on its detail screen, as the food-life list starts it
		Dish dish = new Dish();
		// The id and name are all the detail screen is given; the name is what the video tab must
		// show later.
		dish.dishid = 9001;
		dish.dishname = "西红柿炒鸡蛋";
		android.os.Bundle bundle = new android.os.Bundle();
		// The Dish goes in as a Serializable under "dish" inside the Bundle stored under the extra
		// "bundle"; both keys must match what the detail screen reads.
		bundle.putSerializable("dish", dish);
		android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DishDetailActivity.class);
		in.putExtra("bundle", bundle);
		final DishDetailActivity d = Robolectric.buildActivity(DishDetailActivity.class, in).setup().get();
		click(d.getWindow().getDecorView(), R.id.addToCollection);
		// Success is seen through the button's tag becoming the string "true", not through a
		// toast.
		waitUntil(() -> "true".equals(d.findViewById(R.id.addToCollection).getTag()));

		// user centre -> my collections -> video tab
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		click(info.getWindow().getDecorView(), R.id.info_collection);
		// The collections screen is built from the intent UserInfoActivity really started, so the
		// user-centre entry point is exercised too.
		final MyAllCollectionActivity mine = Robolectric.buildActivity(MyAllCollectionActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		click(mine.getWindow().getDecorView(), R.id.video_cookbook);
		// The field is spelled "vedio" in the activity and can only be read under that exact name.
		final MyVideoCollectionFragment video = ReflectionHelpers.getField(mine, "vedio");
		waitUntil(() -> video.getView() != null && ((List<?>) ReflectionHelpers.getField(video, "data")).size() == 1);
		GridView grid = ((PullToRefreshGridView) video.getView().findViewById(R.id.list)).getRefreshableView();
		assertEquals("西红柿炒鸡蛋", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.collect_name)).getText().toString());

		// delete: edit mode, tick the dish, confirm
		click(mine.getWindow().getDecorView(), R.id.title_edit);
		// Position 0 is the only dish in the list, so this ticks the dish just collected.
		grid.getAdapter().getView(0, null, grid).performClick();
		click(mine.getWindow().getDecorView(), R.id.title_edit_cancel);
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(video, "data")).isEmpty());
		// Empty favourites for this user prove the delete reached the stub back end.
		assertTrue(FoodRoutes.FAVORITES.get("u_collect").isEmpty());
	}
}
