package com.briletix.fridge.ty.foodlife;

import static com.briletix.fridge.ty.foodcontrol.FoodTestSupport.putInFridge;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.DBOperation;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.MakeProcess;
import com.briletix.fridge.ty.foodcontrol.FoodTestSupport;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** Dish detail: materials marked when in the fridge, collect, shopping list, video. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailActivityTest {

	private DishDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		FoodTestSupport.start();
		// 鸡蛋 in the fridge is what makes that material marked as present and keeps it off the
		// shopping list.
		putInFridge(501, 5, "鸡蛋", 6, "个", 1);
		Dish dish = new Dish();
		dish.dishid = 9001;
		dish.dishname = "西红柿炒鸡蛋";
		// as FoodLifeFragment.onDishSelect starts it
		Intent intent = new Intent(MyApplication.mContext, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", dish);
		intent.putExtra("bundle", bundle);
		activity = Robolectric.buildActivity(DishDetailActivity.class, intent).setup().get();
		// The seasoning text is filled only once the detail reply has been handled.
		waitUntil(() -> ((TextView) activity.findViewById(R.id.seasoning)).length() > 0);
	}

	@Test
	public void everyMaterialIsListedAndThoseInTheFridgeAreMarked() {
		LinearLayout materials = (LinearLayout) activity.findViewById(R.id.materialLayout);
		// 西红柿 + 鸡蛋, then 青椒: the three materials in two rows
		MakeMaterialLayout first = (MakeMaterialLayout) materials.getChildAt(1);
		MakeMaterialLayout second = (MakeMaterialLayout) materials.getChildAt(2);
		assertEquals("鸡蛋", ((TextView) first.findViewById(R.id.name2)).getText().toString());
		// 鸡蛋 is in the fridge, so its mark is visible; 西红柿 is not, so its mark is invisible and
		// still takes up space.
		assertEquals(View.VISIBLE, first.findViewById(R.id.exits2).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.exits1).getVisibility());
		assertEquals("青椒", ((TextView) second.findViewById(R.id.name1)).getText().toString());
	}

	@Test
	public void collectAddsTheDishToTheFavourites() throws Exception {
		activity.findViewById(R.id.addToCollection).performClick();
		waitUntil(() -> "true".equals(activity.findViewById(R.id.addToCollection).getTag()));
		// FAVORITES is keyed by the user id that start() signed in.
		assertEquals(9001, FoodRoutes.FAVORITES.get("1001").get(0).get("dishid").getAsInt());
		waitUntil(() -> MyApplication.getInstance().operation.getCollectionDish().size() == 1);
	}

	@Test
	public void deletingNoDishLeavesTheFavouritesWorking() {
		DBOperation operation = MyApplication.getInstance().operation;
		// A null dish is passed first; the add and the lookup after it must still work.
		operation.deleteCollectionDish((Dish) null);
		operation.addCollectionDish(new Dish(9002, "蒸蛋", null));
		// contains compares with Dish.equals, since a new Dish object is passed.
		assertTrue(operation.getCollectionDish().contains(new Dish(9002, "蒸蛋", null)));
	}

	@Test
	public void aDishWithItsStepsCanBeHandedOn() throws Exception {
		Dish dish = new Dish(9003, "蒸蛋", null);
		dish.makeStubs = new ArrayList<MakeProcess>();
		dish.makeStubs.add(new MakeProcess());
		// writeObject throws if the dish or any MakeProcess in makeStubs cannot be serialized; the
		// test passes when nothing is thrown.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(dish);
	}

	@Test
	public void materialsGoToTheShoppingList() throws Exception {
		activity.findViewById(R.id.addToShoppingList).performClick();
		TextView hint = (TextView) activity.findViewById(R.id.shoppingListHint);
		// The hint text changes once the materials have been added.
		waitUntil(() -> "查看采购清单".equals(hint.getText().toString()));
		// 鸡蛋 is in the fridge, so only 西红柿 and 青椒 go to the list
		assertEquals(2, FoodRoutes.BUY.get("1001").size());
		waitUntil(() -> MyApplication.getInstance().operation.getShoppingListForList("1001").size() == 2);
	}

	@Test
	public void theVideoPlaysInItsOwnScreen() {
		activity.findViewById(R.id.makeVideo).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://video.fridge.example/dish/9001.mp4", next.getStringExtra("url"));
		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, next).setup().get();
		// The video view is the first child of the player's content root.
		MyVideoView video = (MyVideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://video.fridge.example/dish/9001.mp4", shadowOf(video).getVideoPath());
	}
}
