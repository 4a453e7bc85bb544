/*
 * Tests voice input on the add-food screen. The system property RecordManager.HEARD_PROPERTY sets
 * the sentence the recognizer reports, and tearDown clears it so no later test hears it.
 * openAddFood opens the screen the way a user does: it starts MainActivity with voice on the food
 * tab, clicks add, pauses MainActivity, builds the add screen from the started intent and waits
 * for the five-food catalogue. Each test then clicks the mic button and runs the main looper, so
 * the heard sentence is handled before the form is checked.
 */
package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.VoiceTestSupport;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.gardario.proguard.RecordManager;

/** Voice on the add-food screen: the heard food, amount and unit fill the form; other talk fails. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAddTest {

	@After
	public void tearDown() {
		System.clearProperty(RecordManager.HEARD_PROPERTY);
	}

	/** The fridge-food tab's add button opens the screen while MainActivity (owner of the recognizer) is paused. */
	private AddFoodActivity openAddFood() throws Exception {
		FoodTestSupport.start();
		// The controller is kept so MainActivity can be paused later.
		ActivityController<MainActivity> main = VoiceTestSupport.startVoice(R.id.foodControl);
		main.get().findViewById(R.id.addBtn).performClick();
		Intent add = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		// MainActivity is paused before the add screen is created, in the order Android uses when
		// a new activity comes to the front.
		main.pause();
		AddFoodActivity activity = Robolectric.buildActivity(AddFoodActivity.class, add).setup().get();
		// The heard food name is matched against this catalogue, so it must be loaded first.
		waitUntil(() -> MyApplication.getInstance().foodMaterials.size() == 5);
		return activity;
	}

	@Test
	public void heardFoodAmountAndUnitFillTheForm() throws Exception {
		// The sentence carries an amount, a unit and a food name.
		System.setProperty(RecordManager.HEARD_PROPERTY, "放入两斤苹果");
		AddFoodActivity activity = openAddFood();
		activity.findViewById(R.id.micBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// 两斤 = 1 kg
		assertEquals("1", ((TextView) activity.findViewById(R.id.numberText)).getText().toString());
		// The unit spinner is switched to the converted unit, not left on the heard 斤.
		assertEquals("千克", ((Spinner) activity.findViewById(R.id.unitSelectSpinner)).getSelectedItem().toString());
		activity.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> FoodTestSupport.stored().size() == 1);
		assertEquals("苹果", FoodTestSupport.stored().get(0).get("foodname").getAsString());
		// The stored unit is the one selected in the spinner.
		assertEquals("千克", FoodTestSupport.stored().get(0).get("unit").getAsString());
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}

	@Test
	public void theHeardUnitIsOneOfTheAppsUnits() throws Exception {
		// 尾 is heard as the unit here.
		System.setProperty(RecordManager.HEARD_PROPERTY, "放入两尾鲫鱼");
		AddFoodActivity activity = openAddFood();
		activity.findViewById(R.id.micBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// 两 is read as 2, and 尾 needs no conversion.
		assertEquals("2", ((TextView) activity.findViewById(R.id.numberText)).getText().toString());
		activity.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> FoodTestSupport.stored().size() == 1);
		assertEquals("鲫鱼", FoodTestSupport.stored().get(0).get("foodname").getAsString());
		// The heard unit is stored as it was heard.
		assertEquals("尾", FoodTestSupport.stored().get(0).get("unit").getAsString());
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}

	@Test
	public void talkOutsideTheGrammarShowsTheFailState() throws Exception {
		// The sentence has no food or amount, so parsing fails.
		System.setProperty(RecordManager.HEARD_PROPERTY, "今天天气怎么样");
		AddFoodActivity activity = openAddFood();
		activity.findViewById(R.id.micBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The search starts from the decor view, so the fail view is found wherever it is attached
		// in the window.
		assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.fail_talkAgain));
	}
}
