/*
 * These are Robolectric tests for the food-show screens, each signed in as "u_show" first. They
 * cover the paged feed, a category's posts, a post's pictures, praise, comments and sharing, and
 * the photo path through login or camera to an upload. openPost builds a category-1 post list and
 * taps a named row, passing the started intent through a Parcel as the system would. pullUp calls
 * the scroll view's pull-up listener by reflection to load the next page. ShowRoutes.PRAISE and
 * ShareSDK.getShared() are read to see what each action recorded.
 */
package com.briletix.fridge.ty.foodshow;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/**
 * Every test here runs against emulated SDK level 35.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FoodShowJobsTest {

	@Before
	public void setUp() {
		// Runs before each test; the two photo tests clear the user info afterwards so that they
		// start signed out.
		signIn("u_show");
	}

	@After
	public void tearDown() {
		// Only the upload test sets the city. Clearing it here keeps it out of later tests even
		// when that test fails.
		System.clearProperty("sdk.location.city");
	}

	private static ListAdapter adapterOf(Activity a, int id) {
		// The id must name a ListView, or the cast fails.
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	@Test
	public void feedPagesThroughPosts() throws Exception {
		final FoodNewShowActivity a = Robolectric.buildActivity(FoodNewShowActivity.class).setup().get();
		// The first page holds five posts.
		waitUntil(() -> adapterOf(a, R.id.list) != null && adapterOf(a, R.id.list).getCount() == 5);
		pullUp(a);
		// More than five rows after the pull shows that the next page is appended, not swapped in.
		waitUntil(() -> adapterOf(a, R.id.list).getCount() > 5);
	}

	/** Signed out, the photo button asks for a login; once signed in there, the next tap opens the camera. */
	@Test
	public void photoAfterSigningInOpensTheCamera() throws Exception {
		com.briletix.fridge.ty.main.AppTestSupport.prefs().clearUserInfo();
		FoodNewShowActivity feed = Robolectric.buildActivity(FoodNewShowActivity.class).setup().get();
		// click idles the main looper after tapping, so the photo dialog is showing on the next
		// line.
		click(feed.getWindow().getDecorView(), R.id.img);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.food_dialog_photo).performClick();
		// The login is started for a result, which is later fed back to the feed.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(com.briletix.fridge.ty.main.LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		com.briletix.fridge.ty.main.LoginActivity login = Robolectric.buildActivity(
				com.briletix.fridge.ty.main.LoginActivity.class, asked.intent).setup().get();
		com.briletix.fridge.ty.main.AppTestSupport.type(login, R.id.username_et, "13800000000");
		// The password comes from the account route's user "10001", so it matches what the server
		// expects.
		com.briletix.fridge.ty.main.AppTestSupport.type(login, R.id.password_et,
				com.briletix.fridge.stub.AccountRoutes.USERS.get("10001").get("password").getAsString());
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(login::isFinishing);
		// receiveResult delivers the login's result code and intent to the feed's
		// onActivityResult, as closing the login would.
		shadowOf(feed).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		click(feed.getWindow().getDecorView(), R.id.img);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.food_dialog_photo).performClick();
		// Signed in, the same tap now starts an image-capture intent.
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(feed).getNextStartedActivityForResult().intent.getAction());
	}

	/** The user pulls the feed up for its next page. */
	private static void pullUp(FoodNewShowActivity a) {
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.scroll);
		// The private mOnRefreshListener2 is fetched and its onPullUpToRefresh is called directly,
		// in place of a touch gesture.
		PullToRefreshBase.OnRefreshListener2<?> l = ReflectionHelpers.getField(scroll, "mOnRefreshListener2");
		ReflectionHelpers.callInstanceMethod(l, "onPullUpToRefresh",
				ReflectionHelpers.ClassParameter.from(PullToRefreshBase.class, scroll));
	}

	@Test
	public void categoryListsItsPosts() throws Exception {
		final FoodShowActivity a = Robolectric.buildActivity(FoodShowActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.show_food_list);
		// At least three categories must load before position 1, the second, is clicked.
		waitUntil(() -> list.getAdapter().getCount() >= 3);
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodItemShowActivity.class.getName(), next.getComponent().getClassName());
		final FoodItemShowActivity posts = Robolectric.buildActivity(FoodItemShowActivity.class, next).setup().get();
		waitUntil(() -> adapterOf(posts, R.id.food_itemshow_list).getCount() > 0);
		FoodItemShowObj.FoodItemObj first = (FoodItemShowObj.FoodItemObj) adapterOf(posts, R.id.food_itemshow_list).getItem(0);
		// The first post of that category is the one named 戚风蛋糕.
		assertEquals("戚风蛋糕", first.getName());
	}

	@Test
	public void aPhotoAfterSigningInFromTheShowScreenOpensTheCamera() throws Exception {
		AppTestSupport.prefs().clearUserInfo();
		final FoodShowActivity a = Robolectric.buildActivity(FoodShowActivity.class).setup().get();
		click(a.getWindow().getDecorView(), R.id.title_edit_cancel);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.food_dialog_photo).performClick();
		// Here the login screen is only checked by class name and never run; signIn below signs
		// the user in directly.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the login screen signs the user in and the user taps the photo again
		signIn("u_show");
		click(a.getWindow().getDecorView(), R.id.title_edit_cancel);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.food_dialog_photo).performClick();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	/** Opens a post of category 1 from its list, the way a tap on the row does. */
	private FoodItemCommentActivity openPost(String name) throws Exception {
		// The category is built by hand with id and type "1", as the list row would pass it under
		// "food_show_item".
		FoodShowObj.FoodListObj cat = new FoodShowObj.FoodListObj();
		cat.setId("1");
		cat.setName("家常小炒");
		cat.setType("1");
		cat.setCount("0");
		Intent in = new Intent().putExtra("food_show_item", cat);
		// setClass with the application context lets Robolectric resolve FoodItemShowActivity.
		in.setClass(org.robolectric.RuntimeEnvironment.getApplication(), FoodItemShowActivity.class);
		final FoodItemShowActivity posts = Robolectric.buildActivity(FoodItemShowActivity.class, in).setup().get();
		waitUntil(() -> adapterOf(posts, R.id.food_itemshow_list).getCount() > 0);
		ListAdapter ad = adapterOf(posts, R.id.food_itemshow_list);
		// The name must be among the first loaded posts, or pos stays -1. The loop does not break,
		// so with duplicate names the last row wins.
		int pos = -1;
		for (int i = 0; i < ad.getCount(); i++) {
			if (name.equals(((FoodItemShowObj.FoodItemObj) ad.getItem(i)).getName())) {
				pos = i;
			}
		}
		// A detached row is built and its own click listener opens the post.
		ad.getView(pos, null, (ListView) posts.findViewById(R.id.food_itemshow_list)).performClick();
		// The extras are copied through a Parcel, so the comment screen gets copies as it would
		// after a real start.
		Intent next = ShowTestSupport.parcelled(shadowOf(posts).getNextStartedActivity());
		return Robolectric.buildActivity(FoodItemCommentActivity.class, next).setup().get();
	}

	@Test
	public void postDetailShowsPicturesAndComments() throws Exception {
		final FoodItemCommentActivity a = openPost("番茄炒蛋");
		// The two pictures are there right after setup, while the comments load later and are
		// waited for.
		assertEquals(2, ((HorizontalListView) a.findViewById(R.id.food_comment_img)).getAdapter().getCount());
		waitUntil(() -> adapterOf(a, R.id.food_comment_list).getCount() > 0);
		assertTrue(((HorizontalListView) a.findViewById(R.id.food_comment_icons)).getAdapter().getCount() >= 2);
	}

	@Test
	public void praiseCountsUpOnce() throws Exception {
		final FoodItemCommentActivity a = openPost("可乐鸡翅");
		final String before = text(a.getWindow().getDecorView(), R.id.food_comment_praise_num);
		click(a.getWindow().getDecorView(), R.id.food_comment_praise_icon);
		// The wait ends at the first change in the count, which must then read "1".
		waitUntil(() -> !before.equals(text(a.getWindow().getDecorView(), R.id.food_comment_praise_num)));
		String once = text(a.getWindow().getDecorView(), R.id.food_comment_praise_num);
		assertEquals("1", once);
		click(a.getWindow().getDecorView(), R.id.food_comment_praise_icon);
		// The second tap is refused with a toast and leaves the count unchanged.
		waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(once, text(a.getWindow().getDecorView(), R.id.food_comment_praise_num));
		// The praise route holds a single entry under "102".
		assertEquals(1, ShowRoutes.PRAISE.get("102").size());
	}

	@Test
	public void commentIsPostedAndListed() throws Exception {
		final FoodItemCommentActivity a = openPost("麻婆豆腐");
		((EditText) a.findViewById(R.id.food_comment_edit)).setText("鸡翅很嫩");
		click(a.getWindow().getDecorView(), R.id.food_comment_send);
		// Each poll scans the whole comment list for the sent text.
		waitUntil(() -> {
			ListAdapter ad = adapterOf(a, R.id.food_comment_list);
			for (int i = 0; i < ad.getCount(); i++) {
				if ("鸡翅很嫩".equals(((com.briletix.fridge.ty.obj.FoodCommentObj.FoodCommentListObj) ad.getItem(i))
						.getContent())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void sharingAPostReachesTheShareStandIn() throws Exception {
		FoodItemCommentActivity a = openPost("番茄炒蛋");
		int before = ShareSDK.getShared().size();
		// title_edit opens the share dialog on this screen.
		click(a.getWindow().getDecorView(), R.id.title_edit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		List<java.util.HashMap<String, Object>> shared = ShareSDK.getShared();
		// No idle is run after the item click, so the share must be recorded synchronously.
		assertEquals(before + 1, shared.size());
		assertEquals("番茄炒蛋", shared.get(shared.size() - 1).get("title"));
	}

	/** Native graphics, as the start draws: it decodes the photos from their files. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postWithTwoPhotosAndTheCityLeadsTheFeedAndMyFoodShows() throws Exception {
		// The feed row later shows this city as the post's location.
		System.setProperty("sdk.location.city", "杭州市");
		final FoodNewShowActivity feed = Robolectric.buildActivity(FoodNewShowActivity.class).setup().get();
		waitUntil(() -> adapterOf(feed, R.id.list).getCount() == 5);
		// The feed is paged past its first page before the upload, so its restart below can be
		// observed.
		pullUp(feed);
		waitUntil(() -> adapterOf(feed, R.id.list).getCount() > 5);
		// camera -> a photo -> crop opens the upload screen; its add slot takes a second photo
		click(feed.getWindow().getDecorView(), R.id.img);
		// takePhoto answers the dialog and feeds back the camera and crop results, after which the
		// feed starts the upload screen.
		ShowTestSupport.takePhoto(feed);
		final FoodUploadActivity up = Robolectric.buildActivity(FoodUploadActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		HorizontalListView photos = (HorizontalListView) up.findViewById(R.id.list);
		photos.getChildAt(1).findViewById(R.id.food_upload_label).performClick();
		ShowTestSupport.takePhoto(up);
		((EditText) up.findViewById(R.id.food_upload_name)).setText("凉拌黄瓜");
		((EditText) up.findViewById(R.id.food_upload_des)).setText("拍一拍，拌一拌。");
		// Tapping title_edit_cancel sends the upload, and the wait ends when the upload screen
		// finishes.
		click(up.getWindow().getDecorView(), R.id.title_edit_cancel);
		waitUntil(up::isFinishing);

		// the open feed starts again from its first page, with the new post on top
		waitUntil(() -> "凉拌黄瓜".equals(((FoodItemShowObj.FoodItemObj) adapterOf(feed, R.id.list).getItem(0)).getName()));
		ListView rows = (ListView) feed.findViewById(R.id.list);
		// A detached first row is built to read its location and its picture strip.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("杭州市", text(row, R.id.food_item_location));
		// Two pictures, one for each photo taken.
		assertEquals(2, ((HorizontalListView) row.findViewById(R.id.piclist)).getAdapter().getCount());

		final MyFoodShowListActivity mine = Robolectric.buildActivity(MyFoodShowListActivity.class).setup().get();
		waitUntil(() -> adapterOf(mine, R.id.list).getCount() > 0);
		FoodItemShowObj.FoodItemObj post = (FoodItemShowObj.FoodItemObj) adapterOf(mine, R.id.list).getItem(0);
		assertEquals("凉拌黄瓜", post.getName());
		// My own list shows the new post first, story included.
		assertEquals("拍一拍，拌一拌。", post.getStory());
	}
}
