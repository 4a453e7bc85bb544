/*
 * Robolectric tests for the notification centre. setUp gives each test its own signed-in account,
 * opens the centre and waits for its first page of four messages. A test opens a row with open,
 * which shifts the index past the list header, then checks the started intent and the unread count
 * kept by UnreadCountManager. The tests also cover the expiry group and clearing all.
 */
package com.briletix.fridge.ty.home.noticenter;

import static com.briletix.fridge.ty.home.HomeTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Runs on API level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotificationCenterTest {

	private NotificationCenter center;
	/**
	 * The inner ListView of the pull-to-refresh list, where row clicks are made.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// nanoTime makes each test's account name different from the others.
		signIn("u_noti" + System.nanoTime());
		// The centre is built after sign-in so that it loads the messages for that account.
		center = Robolectric.buildActivity(NotificationCenter.class).setup().get();
		list = ((PullToRefreshListView) center.findViewById(R.id.notificationList)).getRefreshableView();
		// the list shows its first page when the screen opens
		waitUntil(() -> items().size() == 4);
	}

	/**
	 * Reads mNotiList anew on each call, so a wait still sees the list if the activity replaces
	 * it.
	 */
	private List<NotificationItem> items() {
		return ReflectionHelpers.getField(center, "mNotiList");
	}

	/** Row i of the messages; the pull-to-refresh header takes position 0. */
	private Intent open(int i) {
		// For example, open(3) clicks position 4, the fourth message.
		list.performItemClick(null, i + 1, i + 1);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(center).getNextStartedActivity();
	}

	@Test
	public void openingOneMarksItReadAndTheBadgeDrops() throws Exception {
		// All four messages start unread.
		assertEquals(4, UnreadCountManager.getInstance().getUnreadCount());
		Intent detail = open(3);
		assertEquals(NotificationDetail.class.getName(), detail.getComponent().getClassName());
		// The count drops asynchronously after the open, going from 4 to 3.
		waitUntil(() -> UnreadCountManager.getInstance().getUnreadCount() == 3);
		NotificationDetail d = Robolectric.buildActivity(NotificationDetail.class, detail).setup().get();
		assertEquals("系统通知", text(d, R.id.notiTitle));
	}

	@Test
	public void theExpiryGroupOpensItsFoods() throws Exception {
		// Message 1 is the expiry group, which opens FoodExpireList.
		Intent group = open(1);
		assertEquals(FoodExpireList.class.getName(), group.getComponent().getClassName());
		FoodExpireList foods = Robolectric.buildActivity(FoodExpireList.class, group).setup().get();
		ListView rows = (ListView) foods.findViewById(R.id.foodExpireList);
		assertEquals(2, rows.getAdapter().getCount());
		// This list has no header, so position 1 is the second food, whose ufid is 503.
		rows.performItemClick(null, 1, 1);
		Intent food = shadowOf(foods).getNextStartedActivity();
		assertEquals(FridgeFoodDetailActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("503", food.getStringExtra("ufid"));
	}

	@Test
	public void clearAllEmptiesTheList() throws Exception {
		// The edit button shows a confirm dialog, and the clear happens only through its confirm
		// button.
		center.findViewById(R.id.editBtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.clearConfirmBtn).performClick();
		// The wait ends once the list is empty, and then the unread count must also be zero.
		waitUntil(() -> items().isEmpty());
		assertEquals(0, UnreadCountManager.getInstance().getUnreadCount());
	}
}
