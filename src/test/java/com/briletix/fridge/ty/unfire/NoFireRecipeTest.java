/*
 * Checks the flow for no-fire recipes: the list loads three rows, and tapping the second one opens
 * UnfireItemActivity with food_id "2". Posting a comment there raises the count from 0 to 1. A
 * second detail screen, built from the same intent, lists the comment again.
 */
package com.briletix.fridge.ty.unfire;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.home.HomeTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.briletix.fridge.ty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NoFireRecipeTest {

	@Test
	public void listDetailAndComment() throws Exception {
		signIn("u_unfire");
		UnfireListActivity list = Robolectric.buildActivity(UnfireListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.un_fire_list);
		// The list must load exactly three rows before one is tapped.
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		// Position 1 is the second row. The food_id "2" expected below ties that row to its data.
		rows.performItemClick(null, 1, 1);
		// Drains the main looper so the detail start caused by the click has run before the next
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(UnfireItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("food_id"));

		final UnfireItemActivity item = Robolectric.buildActivity(UnfireItemActivity.class, open).setup().get();
		waitUntil(() -> "凉拌黄瓜".equals(text(item, R.id.unfire_food_name)));
		assertEquals("0条评论", text(item, R.id.unfire_comment_num));
		((EditText) item.findViewById(R.id.unfire_comment_edit)).setText("简单好吃");
		click(item, R.id.unfire_comment_send);
		waitUntil(() -> "1条评论".equals(text(item, R.id.unfire_comment_num)));

		// the comment is kept by the server: a new visit lists it
		final UnfireItemActivity again = Robolectric.buildActivity(UnfireItemActivity.class, open).setup().get();
		waitUntil(() -> "1条评论".equals(text(again, R.id.unfire_comment_num)));
		ListView comments = (ListView) again.findViewById(R.id.unfire_comment_list);
		assertEquals(1, comments.getAdapter().getCount());
	}
}
