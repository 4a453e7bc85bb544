/*
 * Exercises the shopping-list screens: adding foods from the species grid, adding by a typed name,
 * and ticking, deleting and clearing rows on the list. Each test signs a user in, builds the
 * activities with setup(), and polls with waitUntil, because the screens' replies are not in place
 * when setup returns. Results are checked in two places: the device store that local() reads and
 * the server map FoodRoutes.BUY, keyed by user id. Two tests fire a second request before the
 * first reply comes back, then count that each food shows up only once.
 */
package com.briletix.fridge.ty.info;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.info.shoppinglist.ShoppingListAddActivity;
import com.briletix.fridge.ty.info.shoppinglist.ShoppingListSearchActivity;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShoppingListTest {

	/**
	 * User id for the first and third tests; local() and the FoodRoutes.BUY lookups in those tests
	 * are keyed on it.
	 */
	private static final String UID = "7001";

	/**
	 * Reads the list saved on the device for UID through the application's operation object, so a
	 * check can see what the add screens stored without opening the list screen.
	 */
	private static List<ShoppingList> local() {
		return MyApplication.getInstance().operation.getShoppingListForList(UID);
	}

	@Test
	public void aSpeciesTappedWhileItLoadsListsEachFoodOnce() throws Exception {
		signIn(UID);
		ShoppingListAddActivity add = Robolectric.buildActivity(ShoppingListAddActivity.class).setup().get();
		GridView species = (GridView) add.findViewById(R.id.foodSpeciesSelectGrid);
		// Five species cells must be present before position 4, the last cell, is tapped; a tap on
		// an empty adapter would load nothing.
		waitUntil(() -> species.getAdapter() != null && species.getAdapter().getCount() == 5);
		// the last species tapped twice while its foods load (蛋奶: 2)
		species.performItemClick(null, 4, 4);
		// The second tap on the same cell comes while the first load is still pending; the
		// assertion at the end expects that food list once, not twice.
		species.performItemClick(null, 4, 4);
		// The application's foodMaterials holding 5 entries is the point at which the test treats
		// the first reply as arrived.
		waitUntil(() -> MyApplication.getInstance().foodMaterials.size() == 5);
		// the replies to the later taps come soon after the first
		Thread.sleep(500);
		// The sleep lets any later replies arrive off the main thread, and idle then runs what
		// they posted to the main looper, so a duplicate would be counted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView materials = (GridView) add.findViewById(R.id.foodMaterialSelectGrid);
		// The tapped species has 2 foods; a load applied twice would give 4.
		assertEquals(2, materials.getAdapter().getCount());
	}

	@Test
	public void twoFoodsTypedBeforeTheFirstReplyAreEachSentOnce() throws Exception {
		signIn("7002");
		Bundle data = new Bundle();
		// The search screen is started with a Data bundle whose AddList is empty, so no food
		// counts as chosen yet.
		data.putParcelableArrayList("AddList", new ArrayList<FoodMaterial>());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingListSearchActivity.class)
				.putExtra("Data", data);
		ShoppingListSearchActivity search = Robolectric.buildActivity(ShoppingListSearchActivity.class, intent)
				.setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchView);
		field.setText("紫苏叶");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// the wait dialog is closed and a second food typed before the first reply
		ShadowDialog.getLatestDialog().cancel();
		field.setText("薄荷");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView added = (ListView) search.findViewById(R.id.addListView);
		// the header row and the two foods
		waitUntil(() -> added.getAdapter().getCount() == 3);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two server entries for 7002; a resend of the first name would make 3.
		assertEquals(2, FoodRoutes.BUY.get("7002").size());
	}

	@Test
	public void addFromGridAndSearchTickDeleteOneAndClearAll() throws Exception {
		signIn(UID);
		ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
		click(list, R.id.buylist_addfood_btn);
		// The intent the list screen fired is kept; it builds the add screen and later carries the
		// add screen's result back to the list.
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(ShoppingListAddActivity.class.getName(), addIntent.getComponent().getClassName());

		// add from the species grid: the first material of the first species
		final ShoppingListAddActivity add = Robolectric.buildActivity(ShoppingListAddActivity.class, addIntent).setup().get();
		final GridView materials = (GridView) add.findViewById(R.id.foodMaterialSelectGrid);
		// The material grid fills only after the first species' foods load, so its first cell can
		// be tapped only once the count is above zero.
		waitUntil(() -> materials.getAdapter() != null && materials.getAdapter().getCount() > 0);
		materials.performItemClick(null, 0, 0);
		click(add, R.id.confirmBtn);
		// One item in the device store shows that confirm saved the tapped material.
		waitUntil(() -> local().size() == 1);

		// add by search: a free-text name
		click(add, R.id.searchBtn);
		Intent searchIntent = shadowOf(add).getNextStartedActivity();
		assertEquals(ShoppingListSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		ShoppingListSearchActivity search = Robolectric.buildActivity(ShoppingListSearchActivity.class, searchIntent)
				.setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchView);
		field.setText("紫苏叶");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> local().size() == 2);
		// Two server entries for UID, the grid item and the typed name, show that both ways of
		// adding also reach the server.
		assertEquals(2, FoodRoutes.BUY.get(UID).size());

		// back on the list: the server's two items, tick one, delete one, clear the rest
		shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, null);
		// Results go back from the innermost screen outward, search to add and then add to list;
		// the list then shows the two items the wait below expects.
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		final ListView rows = (ListView) list.findViewById(R.id.buylist_foodlist);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		rows.performItemClick(null, 0, 0);
		// The tapped row's state becomes 1, read straight from the adapter's item.
		assertEquals(1, ((ShoppingList) rows.getAdapter().getItem(0)).state);

		// getView builds a fresh row for position 1 so its delete button can be clicked without
		// the ListView laying out its children.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.buylist_delete_btn).performClick();
		// The adapter and the server must both drop to one entry, so the delete is seen to be sent
		// and not only taken off the screen.
		waitUntil(() -> rows.getAdapter().getCount() == 1 && FoodRoutes.BUY.get(UID).size() == 1);

		click(list, R.id.buylist_deleteall_btn);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The clear-all button only opens this dialog; nothing is removed until its confirm button
		// is clicked.
		confirm.findViewById(R.id.clearConfirmBtn).performClick();
		waitUntil(() -> rows.getAdapter().getCount() == 0 && FoodRoutes.BUY.get(UID).isEmpty());
	}
}
