/*
 * One Robolectric test walks the food-health flow: the class list, the search screen and the
 * detail screen with its pager. Robolectric does not launch started activities, so each next
 * screen is built from the intent its predecessor started, and it gets exactly what the app handed
 * over. The layout helper forces the ViewPager to measure and lay out so that it adds its page
 * views. The page helper finds a pager page by the text of its good_des view.
 */
package com.briletix.fridge.ty.foodlife;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.FoodTestSupport;
import com.briletix.fridge.ty.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Food health: the class list, search by name, the detail with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class FoodHealthTest {

	@Test
	public void listSearchAndDetailTabs() throws Exception {
		FoodTestSupport.start();
		// HomeFragment's food_health_layout starts the list
		FoodHealthListActivity list = Robolectric.buildActivity(FoodHealthListActivity.class,
				new Intent(MyApplication.mContext, FoodHealthListActivity.class)).setup().get();
		ListView classes = (ListView) list.findViewById(R.id.listview);
		// The class list fills asynchronously, so the count of two is checked through waitUntil
		// rather than asserted at once.
		waitUntil(() -> classes.getAdapter().getCount() == 2);

		list.findViewById(R.id.search).performClick();
		// getNextStartedActivity pops the intent that the search button's click started.
		Intent searchIntent = shadowOf(list).getNextStartedActivity();
		FoodHealthSearchActivity search = Robolectric.buildActivity(FoodHealthSearchActivity.class, searchIntent)
				.setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchView);
		// a tap on text that has not been filtered yet shows the empty drop-down
		field.setText("补", false);
		field.performClick();
		// This overload of setText filters, unlike the call above that passes false, so the
		// adapter gets its one match.
		field.setText("补钙");
		waitUntil(() -> field.getAdapter().getCount() == 1);
		// The listener is called directly with position 0, the single suggestion; parent and view
		// are null, so only the position reaches it.
		search.onItemClick(null, null, 0, 0);
		Intent detailIntent = shadowOf(search).getNextStartedActivity();
		// The detail is opened with intent_type 2; if the extra were missing, getIntExtra would
		// return its default 0 and the assertion would fail.
		assertEquals(2, detailIntent.getIntExtra("intent_type", 0));

		FoodHealthDetailActivity detail = Robolectric.buildActivity(FoodHealthDetailActivity.class, detailIntent)
				.setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.mViewPager);
		// Without a measure and layout pass the pager has no child pages, and getChildAt(0) would
		// return null.
		layout(pager);
		TextView intro = (TextView) pager.getChildAt(0).findViewById(R.id.introduce);
		// Only the start of the introduction text is checked.
		waitUntil(() -> intro.getText().toString().startsWith("补钙应多吃奶制品"));

		detail.findViewById(R.id.good).performClick();
		// The tab click moves the pager at once, so no wait is needed before reading the current
		// item.
		assertEquals(1, pager.getCurrentItem());
		// Child 1 already exists from the first layout, because a ViewPager also builds the
		// neighbour of its current page.
		TextView good = (TextView) pager.getChildAt(1).findViewById(R.id.good_des);
		waitUntil(() -> "补钙宜吃的食物".equals(good.getText().toString()));
		detail.findViewById(R.id.bad).performClick();
		// A second layout makes the pager build the pages around the new item. Pages far from it
		// may be dropped, which shifts child indexes, so the page is found by its description.
		layout(pager);
		waitUntil(() -> page(pager, "补钙忌吃的食物") != null);
		ListView badFoods = (ListView) page(pager, "补钙忌吃的食物").findViewById(R.id.listview);
		assertEquals(1 + 1, badFoods.getAdapter().getCount());
	}

	/** the good/bad page of the pager whose description is the given text */
	private static View page(ViewPager pager, String description) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView des = (TextView) pager.getChildAt(i).findViewById(R.id.good_des);
			// Pages without a good_des view fail the null check and are skipped.
			if (des != null && description.equals(des.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		// Returns null while no current child matches, which the wait above keeps checking for.
		return null;
	}

	/** lays the pager out so that it adds its pages */
	private static void layout(View view) {
		// EXACTLY specs give the pager a fixed 1080 by 1920 size instead of zero, so measuring it
		// creates its pages; layout then places it at the origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}
}
