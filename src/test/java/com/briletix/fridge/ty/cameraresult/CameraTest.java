/*
 * Checks the camera screens against the food back end that FoodTestSupport.start runs: CameraShow
 * lists a fridge's photos, and CameraResultActivity lists each camera's foods in a grid, draws a
 * food's box on the photo when its item is tapped, and renames a food through an edit panel.
 * Loading is asynchronous, so each test polls with waitUntil before acting or asserting. A box's
 * position is checked against the food's x coordinate times the photo view's width over 1280.
 */
package com.briletix.fridge.ty.cameraresult;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.FoodTestSupport;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fridge cameras: the photos of a 330 fridge, a food's box on its photo, renaming a food. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void cameraShowListsThePhotosOfTheFridge() throws Exception {
		FoodTestSupport.start();
		// FridgeFragment330's camera_icon starts it with the fridge's id
		Intent intent = new Intent(MyApplication.mContext, CameraShow.class).putExtra("fridgeId", "330-1");
		CameraShow show = Robolectric.buildActivity(CameraShow.class, intent).setup().get();
		// The fourth camera layout turns visible only once the photo list has loaded, so this
		// waits for the load to finish.
		waitUntil(() -> show.findViewById(R.id.camera_layout4).getVisibility() == View.VISIBLE);
		// The first camera's label reads 1.
		assertEquals("1", ((TextView) show.findViewById(R.id.camera_tx1)).getText().toString());
	}

	@Test
	public void cameraFourDrawsTheBoxOfATappedFood() throws Exception {
		FoodTestSupport.start();
		CameraResultActivity result = Robolectric.buildActivity(CameraResultActivity.class,
				new Intent(MyApplication.mContext, CameraResultActivity.class)).setup().get();
		GridView grid = (GridView) result.findViewById(R.id.camera_grid4);
		// Waits until the back end's single food for camera 4 is in the grid.
		waitUntil(() -> grid.getAdapter().getCount() == 1);

		grid.performItemClick(null, 0, 0); // 猪肉 at {200, 100, 260, 200}
		ViewGroup photo = (ViewGroup) result.findViewById(R.id.camera_photo4_layout);
		// Exactly one box view is added to the photo for the tapped food.
		assertEquals(1, photo.getChildCount());
		// Width over 1280 scales photo coordinates to the view; for example, a width of 640 gives
		// 0.5, and x 200 becomes 100.
		float scale = result.findViewById(R.id.camera_photo2).getLayoutParams().width / 1280.0f;
		// Both sides are truncated to int, so rounding differences below one pixel do not fail the
		// test.
		assertEquals((int) (200 * scale), (int) photo.getChildAt(0).getTranslationX());
	}

	@Test
	public void aFoodsBoxIsDrawnAndAFoodIsRenamed() throws Exception {
		FoodTestSupport.start();
		CameraResultActivity result = Robolectric.buildActivity(CameraResultActivity.class,
				new Intent(MyApplication.mContext, CameraResultActivity.class)).setup().get();
		GridView grid = (GridView) result.findViewById(R.id.camera_grid1);
		waitUntil(() -> grid.getAdapter().getCount() == 2);

		grid.performItemClick(null, 1, 1); // 鸡蛋 at {640, 300, 160, 120}
		ViewGroup photo = (ViewGroup) result.findViewById(R.id.camera_photo1_layout);
		assertEquals(1, photo.getChildCount());
		View box = photo.getChildAt(0);
		// The box for the item at position 1 carries the label 2.
		assertEquals("2", ((TextView) box.findViewById(R.id.cameraResultFoodName)).getText().toString());
		float scale = result.findViewById(R.id.camera_photo2).getLayoutParams().width / 1280.0f;
		assertEquals((int) (640 * scale), (int) box.getTranslationX());

		result.findViewById(R.id.camera_editx1).performClick();
		// After edit mode is entered, tapping item 0 opens the edit panel instead of drawing a
		// box.
		grid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, result.findViewById(R.id.camera_edit).getVisibility());
		((EditText) result.findViewById(R.id.edit_tx)).setText("红苹果");
		result.findViewById(R.id.ok_btn).performClick();
		// Waits until the back end's stored name for the first food of the first camera has
		// changed.
		waitUntil(() -> "红苹果".equals(FoodRoutes.camera("").get(0).getAsJsonObject()
				.getAsJsonArray("foodlist").get(0).getAsJsonObject().get("foodname").getAsString()));
		// The grid's adapter item is updated too, not only the back end.
		assertEquals("红苹果", ((CameraInfo.CameraResult.FoodList) grid.getAdapter().getItem(0)).getFoodname());
		// The success toast is shown after the back end accepts the change, so this is also
		// polled.
		waitUntil(() -> "修改数据成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
