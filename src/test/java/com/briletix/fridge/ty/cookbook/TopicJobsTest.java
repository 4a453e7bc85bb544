/*
 * Robolectric tests of two topic screens. The recipe topic (TopicCookListActivity) must show its
 * header and recipes in the first pager tab and open the UGC upload with the topic's label already
 * ticked; the food-show topic (FoodshowTopicActivity) must list its posts and send an upload filed
 * under the topic id. Two more tests check that a login made while the screen is open is picked up
 * on the next tap, and that a page failing after the screen closed is dropped. The screens load
 * from the stub server, and the test waits for them with waitUntil; "u_topic" is signed in first.
 */
package com.briletix.fridge.ty.cookbook;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.FoodUploadActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.foodshow.ShowTestSupport;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TopicJobsTest {

	@Before
	public void setUp() {
		// Every test starts signed in except the login test, which clears this on purpose.
		signIn("u_topic");
	}

	@Test
	public void recipeTopicShowsItsHeaderAndRecipesAndOpensUploadWithItsLabel() throws Exception {
		final TopicCookListActivity a = Robolectric.buildActivity(TopicCookListActivity.class).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
		// The pager gets its adapter only after the topic loads, so the null check stops the poll
		// from throwing before then; two pages are expected.
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		// fragmentList is read reflectively; index 0 is the tab that holds the header and the
		// recipe list.
		final Fragment tab = ((List<Fragment>) ReflectionHelpers.getField(a, "fragmentList")).get(0);
		final View v = tab.getView();
		// The tab's view is captured once; the wait then polls the same list until the stub's two
		// recipes are in its adapter.
		waitUntil(() -> ((ListView) v.findViewById(R.id.list)).getAdapter().getCount() == 2);
		assertEquals("一周减脂餐", text(v, R.id.title));
		assertEquals("低油低盐也能好吃", text(v, R.id.describe));

		click(v, R.id.btn);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UploadUgcActivity.class.getName(), next.getComponent().getClassName());
		// The topic label reaches the upload screen as the string extra "clsId"; "20" must be the
		// label that comes back ticked below.
		assertEquals("20", next.getStringExtra("clsId"));
		final UploadUgcActivity up = Robolectric.buildActivity(UploadUgcActivity.class, next).setup().get();
		// Labels load asynchronously, so the groups are only scanned once at least one has
		// arrived.
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(up, "label")).size() > 0);
		boolean chosen = false;
		// Every item in every group is scanned; chosen turns true only for an item with clsId "20"
		// and status set, and |= keeps it true once found.
		for (UgcLabelObj.UgcLabelListObj group : (List<UgcLabelObj.UgcLabelListObj>) ReflectionHelpers.getField(up, "label")) {
			for (UgcLabelObj.UgcLabelListItemObj item : group.getClsList()) {
				chosen |= item.isStatus() && "20".equals(item.getClsId());
			}
		}
		assertTrue(chosen);
	}

	@Test
	public void foodShowTopicShowsItsPostsAndTakesAnUpload() throws Exception {
		// The topic is built by hand; its id "10" must come back as the upload's "id" extra and as
		// the post's catetypeid.
		FoodShowObj.FoodListObj topic = new FoodShowObj.FoodListObj();
		topic.setId("10");
		topic.setName("夏日冰饮");
		topic.setType("2");
		topic.setCount("2");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FoodshowTopicActivity.class)
				.putExtra("food_show_item", topic);
		final FoodshowTopicActivity a = Robolectric.buildActivity(FoodshowTopicActivity.class, in).setup().get();
		// At least two rows are required, not exactly two.
		waitUntil(() -> ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() >= 2);
		// The expected title differs from the name put into the extra, so this checks text from
		// the loaded topic, not the name passed in.
		assertEquals("夏日冰饮大赛", text(a.getWindow().getDecorView(), R.id.title));

		click(a.getWindow().getDecorView(), R.id.btn);
		// The photo is supplied before the started intent is read; the upload screen is expected
		// to be the next activity after that.
		ShowTestSupport.takePhoto(a);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodUploadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("id"));
		final FoodUploadActivity up = Robolectric.buildActivity(FoodUploadActivity.class, next).setup().get();
		((EditText) up.findViewById(R.id.food_upload_name)).setText("薄荷苏打");
		((EditText) up.findViewById(R.id.food_upload_des)).setText("加冰更爽。");
		// title_edit_cancel is the send button here; the upload is only known to be done once the
		// screen is finishing.
		click(up.getWindow().getDecorView(), R.id.title_edit_cancel);
		waitUntil(up::isFinishing);
		// Index 0 assumes this post is the first one the stub has recorded.
		JsonObject post = ShowRoutes.POSTS.get(0);
		assertEquals("薄荷苏打", post.get("name").getAsString());
		assertEquals("10", post.get("catetypeid").getAsString());
	}

	@Test
	public void aLoginMadeAfterTheTopicOpenedReachesTheUpload() throws Exception {
		// With the stored user cleared, the first tap must go to LoginActivity instead of the
		// upload.
		AppTestSupport.prefs().clearUserInfo();
		final TopicCookListActivity a = Robolectric.buildActivity(TopicCookListActivity.class).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		View v = ((List<Fragment>) ReflectionHelpers.getField(a, "fragmentList")).get(0).getView();
		click(v, R.id.btn);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Signing in again without reopening the screen; the same view v is tapped next, so the
		// tab must read the login state at tap time.
		signIn("u_topic");
		click(v, R.id.btn);
		assertEquals(UploadUgcActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPageThatFailsAfterTheTopicClosedIsDropped() throws Exception {
		ActivityController<TopicCookListActivity> c = Robolectric.buildActivity(TopicCookListActivity.class).setup();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		final Fragment tab = ((List<Fragment>) ReflectionHelpers.getField(c.get(), "fragmentList")).get(0);
		// Uses the shared helper with the tab's scroll view as the pulled view and the topic
		// detail route as the one made to fail.
		UgcRecipeJobsTest.pageFailsAfterTheScreenClosed(c, tab, tab.getView().findViewById(R.id.scroll),
				"/apps/guc/activityDetails");
	}
}
