/*
 * Drives the recipe upload screen end to end under Robolectric. Each test opens UploadUgcActivity,
 * waits for its label list to load, then fills the name, two materials, intro, tips and three
 * steps with photos, using the edit screens the form starts for a result, and submits. One test
 * removes the dish photo and expects submit to be refused. The other checks the started
 * ShowCookActivity and the recipe stored in ShowRoutes.RECIPES, then finds and deletes that recipe
 * from MyCookListActivity. The field up is set only by open() and read by edit() and stepRow(), so
 * open() must run before either.
 */
package com.briletix.fridge.ty.ugc;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.foodshow.ShowTestSupport;
import com.briletix.fridge.ty.obj.UgcListObj;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UploadRecipeJobsTest {

	/**
	 * Activity under test, assigned in open(); edit(), stepRow() and the tests read it, so they
	 * fail with a null pointer if open() has not run.
	 */
	private UploadUgcActivity up;

	@Before
	public void setUp() {
		// Runs before each test, and both tests use the same user id.
		signIn("u_ugc");
	}

	/** Opens the edit screen the click starts, lets fill() type into it, taps "完成" and returns the result. */
	private void edit(Runnable open, java.util.function.Consumer<UgcEditActivity> fill) {
		open.run();
		// The click must have made up start an activity for result; the captured request supplies
		// both the intent that builds the edit screen and the intent passed back to receiveResult
		// below.
		ShadowActivity.IntentForResult r = shadowOf(up).getNextStartedActivityForResult();
		// setup() takes the edit screen through create, start and resume, so its views exist
		// before fill runs.
		UgcEditActivity e = Robolectric.buildActivity(UgcEditActivity.class, r.intent).setup().get();
		fill.accept(e);
		click(e.getWindow().getDecorView(), R.id.title_edit_cancel);
		// The tap on title_edit_cancel must finish the edit screen; only then are its result code
		// and intent the ones read below.
		assertTrue(e.isFinishing());
		// Hands the edit screen's result to up's onActivityResult, as a real return would, so the
		// typed text reaches the upload form.
		shadowOf(up).receiveResult(r.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.txt)).setText(text);
	}

	/**
	 * Asks the step adapter for a new row at i with no view to reuse, rather than reading the row
	 * on screen; the loop calls it again after each edit instead of keeping the earlier row.
	 */
	private View stepRow(int i) {
		ListView steps = (ListView) up.findViewById(R.id.cook_step);
		return steps.getAdapter().getView(i, null, steps);
	}

	private View open() throws Exception {
		up = Robolectric.buildActivity(UploadUgcActivity.class).setup().get();
		// Reads the private list field "label" by reflection and waits until it has an entry
		// before the form is touched.
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(up, "label")).size() > 0);
		return up.getWindow().getDecorView();
	}

	/** Fills the form, each step with its photo, all but the dish photo. */
	private void fillAllButTheDishPhoto(View root) throws Exception {
		((EditText) up.findViewById(R.id.cook_name)).setText("葱爆羊肉");
		// The material editor already has row 0, which is filled before material_add is tapped to
		// add row 1; the second test later expects material[1] to be 大葱.
		edit(() -> click(root, R.id.cook_material_add), e -> {
			ListView rows = (ListView) e.findViewById(R.id.material);
			fillRow(rows, 0, "羊肉", "300克");
			click(e.getWindow().getDecorView(), R.id.material_add);
			fillRow(rows, 1, "大葱", "2根");
		});
		edit(() -> click(root, R.id.cook_intro), e -> type(e, "北方家常。"));
		edit(() -> click(root, R.id.cook_tips), e -> type(e, "大火快炒。"));
		// Together with the step that is already there, two taps on cook_step_add give the three
		// rows, indices 0 to 2, that the loop fills.
		click(root, R.id.cook_step_add);
		click(root, R.id.cook_step_add);
		for (int i = 0; i < 3; i++) {
			// For i = 0 this gives 第1步的做法; the second test expects 第3步的做法 at steps index 2.
			final String say = "第" + (i + 1) + "步的做法";
			final View row = stepRow(i);
			edit(() -> row.findViewById(R.id.step_content).performClick(), e -> type(e, say));
			// A new row is taken for the photo tap. takePhoto then completes the photo for that
			// step, which the second test checks through a non-empty picurl.
			stepRow(i).findViewById(R.id.step_img).performClick();
			ShowTestSupport.takePhoto(up);
		}
	}

	@Test
	public void resetTakesTheDishPhotoAway() throws Exception {
		View root = open();
		click(root, R.id.cook_pic);
		ShowTestSupport.takePhoto(up);
		// btn_del removes the dish photo just taken, so the only thing missing at submit is that
		// photo. The toast and the absence of the recipe from RECIPES must both follow.
		click(root, R.id.btn_del);
		fillAllButTheDishPhoto(root);
		click(root, R.id.btn_submit);
		assertEquals("请上传菜谱成品图片", ShadowToast.getTextOfLatestToast());
		assertTrue(ShowRoutes.RECIPES.stream().noneMatch(r -> "葱爆羊肉".equals(r.get("name").getAsString())));
	}

	@Test
	public void uploadedRecipeShowsInMyRecipesWhereItCanBeFoundAndDeleted() throws Exception {
		final View root = open();
		click(root, R.id.cook_pic);
		ShowTestSupport.takePhoto(up);
		fillAllButTheDishPhoto(root);
		click(root, R.id.btn_submit);
		// Submit is asynchronous. Once up is finishing, it must already have started
		// ShowCookActivity.
		waitUntil(up::isFinishing);
		Intent shown = shadowOf(up).getNextStartedActivity();
		assertEquals(ShowCookActivity.class.getName(), shown.getComponent().getClassName());

		// Takes index 0 to be the newly uploaded recipe in the stub's list.
		JsonObject recipe = ShowRoutes.RECIPES.get(0);
		// The cook_id extra handed to the detail screen must be the id the stored recipe got.
		assertEquals(shown.getStringExtra("cook_id"), recipe.get("id").getAsString());
		assertEquals("北方家常。", recipe.get("intro").getAsString());
		assertEquals("大葱", recipe.getAsJsonArray("material").get(1).getAsJsonObject().get("foodname").getAsString());
		assertEquals("第3步的做法", recipe.getAsJsonArray("steps").get(2).getAsJsonObject().get("describes").getAsString());
		assertTrue(recipe.getAsJsonArray("steps").get(2).getAsJsonObject().get("picurl").getAsString().length() > 0);

		// my recipes: the new one is there (under review), a search finds it, and it can be deleted
		final MyCookListActivity mine = Robolectric.buildActivity(MyCookListActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.mycook_list);
		// The list of the user's recipes must first load with exactly the new recipe in it.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		((EditText) mine.findViewById(R.id.mycook_list_text)).setText("羊肉");
		// After 羊肉 is typed as a filter, the single remaining row must be the new recipe.
		waitUntil(() -> list.getAdapter().getCount() == 1
				&& "葱爆羊肉".equals(((UgcListObj.UgcItemObj) list.getAdapter().getItem(0)).getName()));
		// title_edit is tapped before the row's cook_del button is used; the row is then built
		// from the adapter as it stands after that tap.
		click(mine.getWindow().getDecorView(), R.id.title_edit);
		ListAdapter ad = list.getAdapter();
		ad.getView(0, null, list).findViewById(R.id.cook_del).performClick();
		// The delete must show both in the list, which drops to zero rows, and in RECIPES, checked
		// below.
		waitUntil(() -> list.getAdapter().getCount() == 0);
		for (JsonObject r : ShowRoutes.RECIPES) {
			assertTrue(!"葱爆羊肉".equals(r.get("name").getAsString()));
		}
	}

	/**
	 * Sets the name and dosage text on a row view taken from the material adapter at position i.
	 */
	private static void fillRow(ListView rows, int i, String name, String dosage) {
		View row = rows.getAdapter().getView(i, null, rows);
		((EditText) row.findViewById(R.id.material_name)).setText(name);
		((EditText) row.findViewById(R.id.material_dosage)).setText(dosage);
	}
}
