/*
 * Drives the user centre and the screens around it: the centre's seven links and its fridge
 * shortcut, the fans list with follow and unfollow, user search and its pull-to-refresh, another
 * user's profile, and settings for nickname, password and logout. Private fields such as
 * mFanLayout, mData, mAdapter, loadDialog and relationShip are read through ReflectionHelpers,
 * since the tests wait on state that no view shows directly. Each test signs in its own user id,
 * so its entries in AccountRoutes.USERS and in HomeRoutes' FOLLOWS stay apart from the other
 * tests'. The helpers start and next wrap building an activity and taking the intent that a click
 * fires.
 */
package com.briletix.fridge.ty.info;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.home.HomeTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.stub.HomeRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.foodshow.MyFoodShowListActivity;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FriendListObj.FriendItemObj;
import com.briletix.fridge.ty.ugc.MyCookListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserCentreTest {

	/**
	 * Builds, sets up and returns the activity; a null intent is replaced by an empty one, so a
	 * screen started without extras still gets an intent.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	/**
	 * Clicks the view with the given id and returns the next started intent, or null if the click
	 * started nothing; only one queued start is taken per call.
	 */
	private static Intent next(Activity a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theUserCentreOpensEachOfItsScreens() {
		signIn("u_centre");
		UserInfoActivity centre = start(UserInfoActivity.class, null);
		// signIn names a new account "测试" plus its uid, so this shows the centre reads the
		// signed-in user.
		assertEquals("测试u_centre", text(centre, R.id.user_name));
		// rows and screens are parallel arrays: the row at index i must start screens[i], so both
		// must keep the same length and order.
		int[] rows = { R.id.info_collection, R.id.info_dish_collection, R.id.info_shoppinglist, R.id.info_friend,
				R.id.info_cook, R.id.info_foodshow, R.id.info_setting };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { MyAllCollectionActivity.class, MyCollectionActivity.class, ShoppingListActivity.class,
				MyFriendActivity.class, MyCookListActivity.class, MyFoodShowListActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Intent screen = next(centre, rows[i]);
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			// each screen starts
			Robolectric.buildActivity(screens[i], screen).setup();
		}
		// "my fridge" hands RESULT_OK back, which reopens the control tab
		click(centre, R.id.info_fridge);
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
		// The centre reports RESULT_OK and finishes instead of starting a screen.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void friendsListFansFollowAndUnfollow() throws Exception {
		signIn("u_friend");
		MyFriendActivity friends = start(MyFriendActivity.class, null);
		// The fans list is held by reference, so the wait sees it fill in place; the test expects
		// two fans for this user.
		final List<?> fans = ReflectionHelpers.getField(ReflectionHelpers.getField(friends, "mFanLayout"), "mData");
		waitUntil(() -> fans.size() == 2);
		final FriendAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(friends, "mFanLayout"), "mAdapter");
		ListView list = ((PullToRefreshListView) ((View) ReflectionHelpers.getField(friends, "mFanLayout"))
				.findViewById(R.id.friend_listview)).getRefreshableView();
		// A row built with no recycled view reflects the item's current rel, so a visible follow
		// button means this fan is not followed back.
		View row = adapter.getView(0, null, list);
		// a fan not followed back shows "follow"
		assertEquals(View.VISIBLE, row.findViewById(R.id.follow_btn).getVisibility());
		row.findViewById(R.id.follow_btn).performClick();
		waitUntil(() -> "1".equals(adapter.getItem(0).getRel()));
		// The row is rebuilt after the follow so the click below reaches the button of the new
		// state.
		row = adapter.getView(0, null, list);
		row.findViewById(R.id.followed_btn).performClick();
		// rel moves from "1" back to "0", so unfollow is sent as well as follow.
		waitUntil(() -> "0".equals(adapter.getItem(0).getRel()));
	}

	@Test
	public void searchFindsAUser() throws Exception {
		signIn("u_search");
		AddFriendActivity add = start(AddFriendActivity.class, null);
		((EditText) add.findViewById(R.id.f_search_edit)).setText("烘焙");
		// The text in the search field becomes the query the results screen receives.
		Intent search = next(add, R.id.f_search_btn);
		assertEquals(SeacherFriendActivity.class.getName(), search.getComponent().getClassName());
		SeacherFriendActivity found = start(SeacherFriendActivity.class, search);
		final List<?> users = ReflectionHelpers.getField(found, "mData");
		// mData fills after the screen starts; exactly one match is expected.
		waitUntil(() -> users.size() == 1);
		assertEquals("烘焙达人", ((com.briletix.fridge.ty.obj.FriendListObj.FriendItemObj) users.get(0)).getName());
	}

	@Test
	public void pullingDownTheSearchResultsReloadsThem() throws Exception {
		signIn("u_search2");
		// The query goes straight in as the src extra, so the results screen is opened without the
		// search screen.
		SeacherFriendActivity found = start(SeacherFriendActivity.class, new Intent().putExtra("src", "烘焙"));
		final List<FriendItemObj> users = ReflectionHelpers.getField(found, "mData");
		waitUntil(() -> users.size() == 1);
		assertEquals("0", users.get(0).getRel());
		// the user is followed meanwhile, then the results are pulled down
		Set<String> follows = ReflectionHelpers.getStaticField(HomeRoutes.class, "FOLLOWS");
		// FOLLOWS holds keys of the form follower>followed; adding one here changes the relation
		// the next reload reports.
		follows.add("u_search2>" + users.get(0).getUid());
		PullToRefreshListView list = (PullToRefreshListView) found.findViewById(R.id.seacher_listview);
		// as the list does when a pull from the top is released
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
		waitUntil(() -> !ReflectionHelpers.<Dialog>getField(found, "loadDialog").isShowing());
		assertEquals(1, users.size());
		// Still one user but now with rel "1", so the reload replaced the entry rather than adding
		// a second one.
		assertEquals("1", users.get(0).getRel());
	}

	@Test
	public void anotherUsersProfileShowsCountsAndTabsAndFollows() throws Exception {
		signIn("u_profile");
		Intent i = new Intent().putExtra("user_id", "1004").putExtra("user_name", "营养师老王");
		final PersonInfoActivity p = start(PersonInfoActivity.class, i);
		assertEquals("营养师老王", text(p, R.id.user_name));
		// Waiting for non-empty text keeps parseInt from failing on an empty string.
		waitUntil(() -> text(p, R.id.user_funs_num).length() > 0);
		final int fans = Integer.parseInt(text(p, R.id.user_funs_num));
		assertEquals(3, ((ViewPager) p.findViewById(R.id.viewpager)).getAdapter().getCount());
		// relationShip 0 is the not-yet-followed state; the title button then follows, and the
		// fans count must become the old value plus one.
		waitUntil(() -> ReflectionHelpers.<Integer>getField(p, "relationShip") == 0);
		click(p, R.id.title_edit);
		waitUntil(() -> text(p, R.id.user_funs_num).equals(String.valueOf(fans + 1)));
	}

	@Test
	public void settingsEditNameChangePasswordAndLogOut() throws Exception {
		signIn("u_set");
		SettingActivity settings = start(SettingActivity.class, null);

		Intent edit = next(settings, R.id.edit_info_layout);
		final ModifyInfoActivity modify = start(ModifyInfoActivity.class, edit);
		((EditText) modify.findViewById(R.id.nickname)).setText("新名字");
		click(modify, R.id.finish_btn);
		waitUntil(() -> "新名字".equals(AccountRoutes.USERS.get("u_set").get("nickname").getAsString()));

		Intent pwd = next(settings, R.id.modify_pwd_layout);
		final EditPasswordActivity change = start(EditPasswordActivity.class, pwd);
		((EditText) change.findViewById(R.id.old_pwd)).setText("wrong1");
		((EditText) change.findViewById(R.id.new_pwd)).setText("new456");
		((EditText) change.findViewById(R.id.confirm_pwd)).setText("new456");
		click(change, R.id.finish);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		// The wrong old password changes nothing; the record keeps pw123, the password signIn
		// gives new accounts.
		assertEquals("pw123", AccountRoutes.USERS.get("u_set").get("password").getAsString());
		((EditText) change.findViewById(R.id.old_pwd)).setText("pw123");
		click(change, R.id.finish);
		waitUntil(() -> "new456".equals(AccountRoutes.USERS.get("u_set").get("password").getAsString()));
		// The screen closes only after the new password is stored.
		waitUntil(change::isFinishing);

		Intent out = next(settings, R.id.logout);
		assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
		// Logging out leaves an empty user id in the prefs.
		assertEquals("", InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).getUserId());
	}
}
