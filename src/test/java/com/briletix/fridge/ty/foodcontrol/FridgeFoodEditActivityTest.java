package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.putInFridge;
import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.stored;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Edit mode of the food tab: delete one food, delete all. */
@RunWith(RobolectricTestRunner.class)
public class FridgeFoodEditActivityTest {

	private FridgeFoodEditActivity activity;

	@Before
	public void setUp() throws Exception {
		FoodTestSupport.start();
		putInFridge(201, 2, "苹果", 3, "个", 1);
		putInFridge(501, 5, "鸡蛋", 6, "个", 1);
		// FridgeFoodFragment's deleteBtn starts it for a result
		activity = Robolectric.buildActivity(FridgeFoodEditActivity.class,
				new Intent(MyApplication.mContext, FridgeFoodEditActivity.class)).setup().get();
	}

	@Test
	public void theDeleteButtonOfAFoodDeletesIt() throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.fridgeFoodListView);
		// getView(0) builds the first room section; both foods are in room 1, so it holds both.
		View coolRoom = list.getAdapter().getView(0, null, list);
		GridView grid = (GridView) coolRoom.findViewById(R.id.fridgeFoodGrid);
		// The grid's first cell is 苹果, the first food put in.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.fridgeFoodDeleteBtn).performClick();
		waitUntil(() -> stored().size() == 1);
		// Only 鸡蛋 remains, which shows that the clicked cell's food was the one deleted.
		assertEquals("鸡蛋", stored().get(0).get("foodname").getAsString());
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}

	@Test
	public void deleteAllEmptiesTheFridge() throws Exception {
		activity.findViewById(R.id.deleteAllBtn).performClick();
		// The confirm button lives inside the dialog, not in the activity's layout.
		ShadowDialog.getLatestDialog().findViewById(R.id.clearConfirmBtn).performClick();
		waitUntil(() -> stored().isEmpty() && activity.isFinishing());
		assertTrue(MyApplication.getInstance().getFridgeFood().isEmpty());
		// The local database copy is emptied asynchronously as well.
		waitUntil(() -> MyApplication.getInstance().operation.getFridgeFood().isEmpty());
	}
}
