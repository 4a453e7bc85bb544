package com.briletix.fridge.ty.cookbook;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.briletix.fridge.fragment.MyUgcCollectionFragment;
import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.ShowTestSupport;
import com.briletix.fridge.ty.info.MyAllCollectionActivity;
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
		ShowTestSupport.start();
		ShowTestSupport.login("u_collect", "100");
	}

	@Test
	public void collectedRecipeIsInTheUgcTabAndCanBeDeleted() throws Exception {
		final ShowCookActivity a = UgcRecipeJobsTest.openRecipe("506");
		final String before = text(a.getWindow().getDecorView(), R.id.collect_num);
		click(a.getWindow().getDecorView(), R.id.cook_collect_layout);
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(a.getWindow().getDecorView(), R.id.collect_num)));

		final MyAllCollectionActivity mine = Robolectric.buildActivity(MyAllCollectionActivity.class).setup().get();
		final MyUgcCollectionFragment ugc = ReflectionHelpers.getField(mine, "ugc");
		waitUntil(() -> ugc.getView() != null && ((List<?>) ReflectionHelpers.getField(ugc, "data")).size() == 1);
		GridView grid = ((PullToRefreshGridView) ugc.getView().findViewById(R.id.list)).getRefreshableView();
		assertEquals("南瓜小米粥", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.collect_name)).getText().toString());

		// delete: edit mode, tick the recipe, confirm
		click(mine.getWindow().getDecorView(), R.id.title_edit);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.collect_check).getVisibility());
		cell.performClick();
		click(mine.getWindow().getDecorView(), R.id.title_edit_cancel);
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(ugc, "data")).isEmpty());
		assertTrue(ShowRoutes.COLLECTED.get("u_collect").isEmpty());
	}
}
