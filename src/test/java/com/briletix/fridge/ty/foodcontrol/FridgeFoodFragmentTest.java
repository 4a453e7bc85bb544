package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.putInFridge;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The food tab lists the fridge's foods by room, by type and by freshness. */
@RunWith(RobolectricTestRunner.class)
public class FridgeFoodFragmentTest {

	@Test
	public void foodsAreGroupedByRoomTypeAndFreshness() throws Exception {
		FoodTestSupport.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foodControl).performClick();
		// the tab asks for the current fridge's foods; put some in that fridge and come back
		waitUntil(() -> FoodRoutes.FRIDGE.containsKey(CommonUtil.getCurFridgeId(main)));
		putInFridge(201, 2, "苹果", 3, "个", 1);
		putInFridge(501, 5, "鸡蛋", 6, "个", 1);
		putInFridge(401, 4, "鲫鱼", 1, "条", 3);
		// Going to the first tab and back to the food tab makes it load the fridge again, now with
		// three foods.
		main.findViewById(R.id.firstIndex).performClick();
		main.findViewById(R.id.foodControl).performClick();
		// Run posted main-thread work so the fragment transaction is done before the fragment is
		// looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		FridgeFoodFragment tab = (FridgeFoodFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.item_detail_container);
		View view = tab.getView();
		ListView list = (ListView) view.findViewById(R.id.fridgeFoodListView);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		// Room 1 (苹果, 鸡蛋) and room 3 (鲫鱼) give two sections; within a section, names keep the
		// order the foods were put in.
		assertEquals("冷藏室[苹果, 鸡蛋] 冷冻室[鲫鱼]", groups(list.getAdapter()));

		view.findViewById(R.id.classificationTypeBtn).performClick();
		// The popup is taken from the application's latest popup window; after the menu is opened
		// again it is fetched again, because that may be a new window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.classificationFoodTypeBtn).performClick();
		assertEquals("水果[苹果] 蛋奶[鸡蛋] 水产[鲫鱼]", groups(list.getAdapter()));

		view.findViewById(R.id.classificationTypeBtn).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.classificationFreshBtn).performClick();
		// Grouped by freshness, 鲫鱼 falls in 快过期 and comes before the 正常 section.
		assertEquals("快过期[鲫鱼] 正常[苹果, 鸡蛋]", groups(list.getAdapter()));
	}

	/** the non-empty sections as "name[food, ...]" */
	private static String groups(ListAdapter adapter) {
		// Sections are joined by a space, and empty sections are skipped: for example, sections
		// A(x, y), B(), C(z) give "A[x, y] C[z]".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			FridgeFoodListItem item = (FridgeFoodListItem) adapter.getItem(i);
			if (item.getFridgeFoodList().isEmpty()) {
				continue;
			}
			StringBuilder names = new StringBuilder();
			for (com.briletix.fridge.ty.entity.FridgeFood f : item.getFridgeFoodList()) {
				// The comma goes only before the second and later names, so one name gives "[x]".
				names.append(names.length() > 0 ? ", " : "").append(f.getFoodname());
			}
			sb.append(sb.length() > 0 ? " " : "").append(item.getTypeName()).append('[').append(names).append(']');
		}
		return sb.toString();
	}
}
