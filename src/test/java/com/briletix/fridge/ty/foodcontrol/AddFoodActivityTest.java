/*
 * Robolectric tests of adding foods to the fridge through AddFoodActivity, using the species and
 * material grids, the search screen and the custom-food screen reached from the menu. Screens the
 * add screen starts for a result are built separately, and their result is sent back by hand with
 * receiveResult. Each test checks what was stored through FoodTestSupport.stored() and waits until
 * MyApplication's fridge food list holds it. setUp runs FoodTestSupport.start() and waits for all
 * 5 material groups to load before any test taps a grid.
 */
package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.stored;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodSearchActivity;
import com.briletix.fridge.ty.foodcontrol.add.FridgeFoodCustomActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding foods to the fridge: from the catalogue, by search, and as a custom food with a photo. */
@RunWith(RobolectricTestRunner.class)
public class AddFoodActivityTest {

	/**
	 * A new instance is built for each test in setUp; by the time a test runs, every species'
	 * materials have loaded.
	 */
	private AddFoodActivity activity;

	@Before
	public void setUp() throws Exception {
		// Must run before the activity is built, since the screen starts its requests during
		// setup.
		FoodTestSupport.start();
		// FridgeFoodFragment's addBtn starts this screen for a result
		activity = Robolectric.buildActivity(AddFoodActivity.class,
				new Intent(MyApplication.mContext, AddFoodActivity.class)).setup().get();
		// species, then the materials of every species, one request after another
		waitUntil(() -> MyApplication.getInstance().foodMaterials.size() == 5);
	}

	@Test
	public void speciesThenMaterialThenAmountAndRoomIsStored() throws Exception {
		GridView species = (GridView) activity.findViewById(R.id.foodSpeciesSelectGrid);
		// Both the position and the id are 1; the second species is the one expected to hold the
		// material checked below.
		species.performItemClick(null, 1, 1); // 水果
		GridView materials = (GridView) activity.findViewById(R.id.foodMaterialSelectGrid);
		materials.performItemClick(null, 0, 0); // 苹果
		// The footer with amount, unit and compartment appears only once a material is chosen.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.foodAddFooter).getVisibility());
		// One tap on plus, and the stored amount below must be 2, i.e. one more than the amount
		// shown before the tap.
		activity.findViewById(R.id.numberAddBtn).performClick();
		// The freezer button must make the stored storeid 3.
		activity.findViewById(R.id.freezerBtn).performClick();
		// The unit is read from the spinner rather than hard-coded, so the check holds whatever
		// unit is selected by default.
		String unit = ((Spinner) activity.findViewById(R.id.unitSelectSpinner)).getSelectedItem().toString();
		activity.findViewById(R.id.confirmBtn).performClick();

		waitUntil(() -> stored().size() == 1);
		JsonObject food = stored().get(0);
		assertEquals("苹果", food.get("foodname").getAsString());
		assertEquals(2f, food.get("amount").getAsFloat(), 0f);
		assertEquals(unit, food.get("unit").getAsString());
		assertEquals(3, food.get("storeid").getAsInt());
		// RESULT_OK is only checked once the food has also reached the app's in-memory fridge
		// list.
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void searchPicksAMaterialToStore() throws Exception {
		activity.findViewById(R.id.searchBtn).performClick();
		// Robolectric does not pass results between activities built separately, so the search
		// result is sent back by hand below.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		AddFoodSearchActivity search = Robolectric.buildActivity(AddFoodSearchActivity.class, started).setup().get();
		AutoCompleteTextView view = (AutoCompleteTextView) search.findViewById(R.id.searchView);
		view.setText("黄瓜");
		// The term must match exactly one suggestion.
		waitUntil(() -> view.getAdapter().getCount() == 1);
		// The item listener is called directly for position 0, with no parent or view.
		view.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(search.isFinishing());
		shadowOf(activity).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		// Confirming with the amount and compartment left as they are, after the search result
		// filled in the material.
		activity.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> stored().size() == 1);
		assertEquals("黄瓜", stored().get(0).get("foodname").getAsString());
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}

	/** 菜单里的“自定义”打开自定义食材页 */
	private FridgeFoodCustomActivity openCustomFood() {
		activity.findViewById(R.id.menuBtn).performClick();
		// Runs pending main-thread work so the menu popup is showing before getLatestPopupWindow
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.customBtn).performClick();
		// The custom screen is started for a result; the custom-food test later sends that result
		// back to the add screen.
		Intent customIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FridgeFoodCustomActivity.class, customIntent).setup().get();
	}

	@Test
	public void aClearedCustomAmountIgnoresMinusAndPlus() throws Exception {
		FridgeFoodCustomActivity custom = openCustomFood();

		EditText amount = (EditText) custom.findViewById(R.id.numberText);
		amount.setText("");
		custom.findViewById(R.id.numberMinusBtn).performClick();
		custom.findViewById(R.id.numberAddBtn).performClick();
		// With the field empty, neither minus nor plus may write a number.
		assertEquals("", amount.getText().toString());
		amount.setText("2");
		custom.findViewById(R.id.numberAddBtn).performClick();
		// Once the field holds 2, plus gives 3, so the buttons still work after an empty field.
		assertEquals("3", amount.getText().toString());
	}

	@Test
	public void customFoodWithAPhotoIsStoredAsOwnFood() throws Exception {
		FridgeFoodCustomActivity custom = openCustomFood();

		custom.findViewById(R.id.choseImage).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The pick intent is only started once pending main-thread work has run, hence the idle
		// below.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 图库
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
		// A gallery image comes back as a content URI, and the screen is then expected to start a
		// crop on it.
		shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(custom).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is answered with RESULT_OK and no data intent.
		shadowOf(custom).receiveResult(crop, Activity.RESULT_OK, null);

		((EditText) custom.findViewById(R.id.foodName)).setText("自制酱");
		((EditText) custom.findViewById(R.id.numberText)).setText("1");
		((GridView) custom.findViewById(R.id.foodSpeciesSelectGrid)).performItemClick(null, 0, 0);
		custom.findViewById(R.id.confirmBtn).performClick();
		assertTrue(custom.isFinishing());
		// The custom screen's own starting intent stands in for the request when its result is
		// sent back to the add screen.
		shadowOf(activity).receiveResult(custom.getIntent(), shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());

		activity.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> stored().size() == 1);
		JsonObject food = stored().get(0);
		assertEquals("自制酱", food.get("foodname").getAsString());
		// isown 1 marks a food the user defined, as opposed to one picked from the catalogue or
		// search.
		assertEquals(1, food.get("isown").getAsInt());
		assertTrue(food.get("url").getAsString().startsWith("file:///"));
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}
}
