/*
 * Tests the coin mall with StubServer started before each test. Goods come from the shelf grid,
 * the detail and buy dialog, the order result and the coin and e-card records. signInWithCoins
 * gives an account the same coin balance both in AccountRoutes.USERS and in the stored user info,
 * so server and app start from the same number. openGoods waits for the "all" grid to hold three
 * goods, taps one, and waits until the detail has loaded its introduction. From the expected
 * totals, one card costs 100 coins: two cards show 200, and 1000 coins become 800.
 */
package com.briletix.fridge.ty.shoppingmall;

import static com.briletix.fridge.ty.foodshow.ShowTestSupport.click;
import static com.briletix.fridge.ty.foodshow.ShowTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.briletix.fridge.stub.AccountRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodshow.ShowTestSupport;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MallJobsTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** Signs a new account in that holds these coins, as its login stores them. */
	private static void signInWithCoins(String uid, String coins) {
		UserData user = AppTestSupport.signIn(uid);
		// The server record and the local copy both get the coins, so a purchase and a later
		// sign-in see the same balance.
		AccountRoutes.USERS.get(uid).addProperty("money", coins);
		user.money = coins;
		AppTestSupport.prefs().setUserInfo(user);
	}

	private static MyGridView grid(GoodsShelfActivity a, int page) {
		// Page 0 is the "all" grid and page 1 the coin tab's grid, both read from the private
		// pager adapter.
		GoodsShelfViewAdapter pages = ReflectionHelpers.getField(a, "mGoodsShelfViewAdapter");
		return (MyGridView) pages.getPage(page).findViewById(R.id.goodsGrid);
	}

	private static GoodsShelfActivity openMall() {
		return Robolectric.buildActivity(GoodsShelfActivity.class).setup().get();
	}

	/** Opens the mall, waits for its goods and taps the goods at the given place of the "all" grid. */
	private static GoodsDetailActivity openGoods(int position) throws Exception {
		return openGoods(openMall(), position);
	}

	private static GoodsDetailActivity openGoods(final GoodsShelfActivity shelf, int position) throws Exception {
		// Exactly three goods must have arrived, so position must be 0, 1 or 2.
		waitUntil(() -> grid(shelf, 0).getAdapter().getCount() == 3);
		// Clicks with a null view and the position as id, which the grid's item listener receives
		// directly.
		grid(shelf, 0).performItemClick(null, position, position);
		Intent next = ShowTestSupport.parcelled(shadowOf(shelf).getNextStartedActivity());
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		final GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.goodsIntroduction).length() > 0);
		// A hidden retry button shows the detail loaded without error.
		assertFalse(d.findViewById(R.id.goodsRetryBtn).isShown());
		return d;
	}

	@Test
	public void bannerAndGoodsGridByTab() throws Exception {
		signInWithCoins("u_mall1", "1000");
		final GoodsShelfActivity a = openMall();
		final GoodsShelfBannerAdapter banners = ReflectionHelpers.getField(a, "mBannerPageAdapter");
		// Waits for both banners and all three goods before switching tabs.
		waitUntil(() -> banners.getCount() == 2 && grid(a, 0).getAdapter().getCount() == 3);
		click(a.getWindow().getDecorView(), R.id.tabCoin);
		assertEquals(3, grid(a, 1).getAdapter().getCount());
		// a goods banner opens its goods, a link banner the in-app browser
		View page = (View) banners.instantiateItem(new android.widget.FrameLayout(a), 1);
		page.performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(ShoppingmallBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://mall.fridge.example/promo.html", browser.getStringExtra("targetUrl"));
		Robolectric.buildActivity(ShoppingmallBrowserActivity.class, browser).setup();
	}

	/** Signs the seed account in on the login screen. */
	private static LoginActivity signIn(Intent intent) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		AppTestSupport.type(login, R.id.username_et, "13800000000");
		// The password is read from the server's record of account "10001", so it follows whatever
		// the seed holds.
		AppTestSupport.type(login, R.id.password_et, AccountRoutes.USERS.get("10001").get("password").getAsString());
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(login::isFinishing);
		return login;
	}

	@Test
	public void theSignedInAccountSeesTheGoodsAndBuysWithItsOwnCoins() throws Exception {
		// A finished login starts the main screen, which next() builds.
		MainActivity main = (MainActivity) AppTestSupport.next(signIn(new Intent()));
		main.findViewById(R.id.points_mall).performClick();
		Intent mall = shadowOf(main).getNextStartedActivity();
		// the goods arrive before the mall's first layout, as they can from a near server
		final ActivityController<GoodsShelfActivity> c = Robolectric.buildActivity(GoodsShelfActivity.class, mall).create();
		final List<?> goods = ReflectionHelpers.getField(c.get(), "mGoodsInfoList");
		waitUntil(() -> !goods.isEmpty());
		GoodsShelfActivity shelf = c.start().postCreate(null).resume().visible().get();
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelfViewPager).getVisibility());
		assertEquals(View.GONE, shelf.findViewById(R.id.goodsRetryView).getVisibility());

		// the account's coins buy one card
		final InfoSharedPreferences prefs = InfoSharedPreferences.getSharedPreferences(main);
		// The stored money is a decimal string and must parse as an int.
		final int coins = Integer.parseInt(prefs.getUserInfo().money);
		final GoodsDetailActivity d = openGoods(shelf, 0);
		View root = d.getWindow().getDecorView();
		assertTrue(root.findViewById(R.id.goodsBuyBtn).isEnabled());
		click(root, R.id.goodsBuyBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.goodsBuyConfirmBtn).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		// One card was bought, so the balance drops by 100.
		assertEquals(String.valueOf(coins - 100), prefs.getUserInfo().money);
		// signed in again, the account holds what is left; more than that is refused
		signIn(new Intent().putExtra("intent_start_activity", false));
		assertEquals(String.valueOf(coins - 100), prefs.getUserInfo().money);
		root = openGoods(shelf, 0).getWindow().getDecorView();
		// Worked example: with 1000 coins, 900 remain. Nine taps raise the count from 1 to 10
		// cards, costing 1000 coins, which is more than 900 buys.
		for (int i = 0; i < (coins - 100) / 100; i++) {
			root.findViewById(R.id.goodsBuyNumberPlusBtn).performClick();
		}
		assertEquals("金币不足", text(root, R.id.goodsTotalPrice));
		assertFalse(root.findViewById(R.id.goodsBuyBtn).isEnabled());
	}

	@Test
	public void goodsDetailKeepsQuantityWithin1To99AndSendsALoggedOutBuyerToLogin() throws Exception {
		// Clears the stored user, so the buy tap sends the user to login.
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).clearUserInfo();
		GoodsDetailActivity d = openGoods(0);
		View root = d.getWindow().getDecorView();
		assertEquals("全国通用的超市电子卡。", text(root, R.id.goodsIntroduction));
		// Minus at 1 leaves the count at 1.
		click(root, R.id.goodsBuyNumberMinusBtn);
		assertEquals("1", text(root, R.id.goodsBuyNumber));
		// 120 taps are far more than the 98 needed, so the count must stop at 99.
		for (int i = 0; i < 120; i++) {
			root.findViewById(R.id.goodsBuyNumberPlusBtn).performClick();
		}
		assertEquals("99", text(root, R.id.goodsBuyNumber));
		click(root, R.id.goodsBuyBtn);
		Intent login = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// back from signing in with fewer coins than 99 cards cost
		signInWithCoins("u_mall3", "1000");
		// The sign-in happens while the detail waits. Returning RESULT_OK with the login intent
		// makes it recheck 99 cards at 9900 coins against the 1000 held.
		shadowOf(d).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
		assertEquals("金币不足", text(root, R.id.goodsTotalPrice));
		assertFalse(root.findViewById(R.id.goodsBuyBtn).isEnabled());
	}

	@Test
	public void aPurchaseLeftWithBackCanBeConfirmedAgain() throws Exception {
		signInWithCoins("u_mall4", "1000");
		View root = openGoods(0).getWindow().getDecorView();
		click(root, R.id.goodsBuyBtn);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.goodsBuyConfirmBtn).performClick();
		// Back after confirming leaves the dialog object in place. The next buy tap must show the
		// order view again, with progress hidden.
		dialog.onBackPressed();
		click(root, R.id.goodsBuyBtn);
		assertTrue(dialog.findViewById(R.id.orderView).isShown());
		assertEquals(View.GONE, dialog.findViewById(R.id.progressView).getVisibility());
	}

	@Test
	public void buyingListsTheECardsAndTheCoinRecords() throws Exception {
		signInWithCoins("u_mall2", "1000");
		GoodsDetailActivity d = openGoods(0);
		View root = d.getWindow().getDecorView();
		// One tap raises the count from 1 to 2.
		click(root, R.id.goodsBuyNumberPlusBtn);
		assertEquals("总价：200金币", text(root, R.id.goodsTotalPrice));
		click(root, R.id.goodsBuyBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.goodsBuyConfirmBtn).performClick();
		// The purchase completes off the main thread; the wait ends when the result screen has
		// been started.
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent next = ShowTestSupport.parcelled(shadowOf(d).getNextStartedActivity());
		assertEquals(GoodsOrderResultActivity.class.getName(), next.getComponent().getClassName());
		GoodsOrderResultActivity result = Robolectric.buildActivity(GoodsOrderResultActivity.class, next).setup().get();
		// Two cards were bought, so the result lists two rows and 1000 - 200 = 800 coins remain.
		assertEquals(2, ((LinearLayout) result.findViewById(R.id.orderResultList)).getChildCount());
		assertEquals("800", InfoSharedPreferences.getSharedPreferences(d).getUserInfo().money);

		// coin records: the purchase and the starting coins
		final UserJournalActivity journal = Robolectric.buildActivity(UserJournalActivity.class,
				new Intent("actionCoin").setClass(d, UserJournalActivity.class)).setup().get();
		click(journal.getWindow().getDecorView(), R.id.changeRecordBtn);
		final UserJournalCoinView coins = ReflectionHelpers.getField(journal, "mUserJournalCoinView");
		// the list shows its first page when it opens
		waitUntil(() -> ((java.util.List<?>) ReflectionHelpers.getField(coins, "mTreasureChangeRecords")).size() == 2);
		click(coins, R.id.coinRuleBtn);
		assertEquals(CoinRuleActivity.class.getName(),
				shadowOf(journal).getNextStartedActivity().getComponent().getClassName());
		assertTrue(text(coins, R.id.coinNumber).contains("800"));
		// e-card records: the two cards bought
		click(journal.getWindow().getDecorView(), R.id.buyRecordBtn);
		final UserJournalECardView cards = ReflectionHelpers.getField(journal, "mUserJournalECardView");
		final android.view.ViewGroup cardList = ReflectionHelpers.getField(cards, "mRootView");
		// The e-card list is filled as child views of mRootView, one per card bought.
		waitUntil(() -> cardList.getChildCount() == 2);
		assertFalse(cards.findViewById(R.id.goodsRetryBtn).isShown());
	}
}
