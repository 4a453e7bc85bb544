/*
 * Tests the fridge-control tab of MainActivity against the simulated home: for each fridge serial,
 * the tab must show the matching panel fragment, render its room temperatures from the simulated
 * fridge, and write user changes back into the fridge's state bytes. Setup comes from FridgeStart,
 * imported statically (home, openFridgeTab, idle and the slider helpers). signedOut and
 * signInSeedUser cover the route where nobody is signed in and the login activity's result is
 * handed back by hand. Changes made elsewhere reach the panel as messages sent through the SDK's
 * transport manager, and are checked after idling.
 */
package com.briletix.fridge.fragment;

import static com.briletix.fridge.fragment.FridgeStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.simulator.SimulatedFridge;
import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.VerticalSeekBar;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.research.researchDataFactoryNew;
import com.briletix.fridge.ty.slkdata.DataFactoryNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The fridge-control tab: the panel Constant.getFragmentByType picks for the fridge, against the simulated fridge. */
@RunWith(RobolectricTestRunner.class)
public class FridgePanelTest {

	/**
	 * Serial of a further simulated fridge model, used alongside the SN_ constants from
	 * FridgeStart.
	 */
	private static final String SN_262 = "0000CA1234ABA0144000004";

	/** The panel the fridge tab shows now. */
	private static <T extends Fragment> T panel(MainActivity a, Class<T> type) {
		// Reads the private field by reflection, so renaming mFridgeFragment in MainActivity
		// breaks every test here.
		Fragment f = ReflectionHelpers.getField(a, "mFridgeFragment");
		// The failure message is the fragment's toString, or "null", so a failing test shows which
		// panel was actually there.
		assertTrue(String.valueOf(f), type.isInstance(f) && f.isVisible());
		return type.cast(f);
	}

	private static String text(View root, int id) {
		// Throws if the id is absent or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A home with this fridge and nobody signed in; the app has just started (SlkManager has no handler yet). */
	private static MainActivity signedOut(String sn) {
		home(sn);
		// home signs a user in; clearing the stored user info right after leaves the home's
		// fridges in place with nobody signed in.
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).clearUserInfo();
		MyApplication.slkManager.ChanageHandle(null, null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	/** 确定 on the "not signed in" dialog opens the login screen; the back end's seed user signs in, the result goes back at once. */
	private static void signInSeedUser(MainActivity a) throws Exception {
		// Relies on the not-signed-in dialog being the most recent alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The same intent is used both to build the login activity and to route its result back,
		// so the request code matches.
		ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.password_et)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		// 逐个处理主线程的消息，登录界面一结束就把结果交回（此时两边的 SDK 登录都还没有应答）
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs the main looper one task at a time so the loop stops as soon as login finishes.
		// When the queue is empty it sleeps 20 ms so work posted from other threads can arrive.
		// After 15 s of wall time it gives up, and the result is delivered whatever state login is
		// in.
		for (long end = System.currentTimeMillis() + 15000; !login.isFinishing() && System.currentTimeMillis() < end;) {
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
		}
		// Robolectric does not hand a finished activity's result back by itself, so the login's
		// result code is passed in here with no data.
		shadowOf(a).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		idle();
	}

	@Test
	public void firstSignInFromTheFridgeTabShowsThePanel() throws Exception {
		MainActivity a = signedOut(SN_620);
		a.findViewById(R.id.fridgeControl).performClick();
		idle();
		// With nobody signed in, the tab shows DefaultFragment, whose add button starts the
		// sign-in route.
		panel(a, DefaultFragment.class).getView().findViewById(R.id.fridge_no_login_add).performClick();
		signInSeedUser(a);
		// After sign-in the same tab switches to the panel for the 620 fridge.
		View v = panel(a, FridgeFragment620.class).getView();
		assertEquals("-18", text(v, R.id.roomTemp0));
	}

	@Test
	public void myFridgeInTheUserCentreOpensTheFridgeTab() throws Exception {
		MainActivity a = signedOut(SN_620);
		a.findViewById(R.id.enterInfo).performClick();
		signInSeedUser(a);
		// Takes the pending started-activity record left from sign-in, so the next record read
		// belongs to the second enterInfo click.
		shadowOf(a).getNextStartedActivity();
		a.findViewById(R.id.enterInfo).performClick();
		ShadowActivity.IntentForResult toInfo = shadowOf(a).getNextStartedActivityForResult();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo.intent).setup().get();
		info.findViewById(R.id.info_fridge).performClick();
		// As with login, the info screen's result is delivered by hand.
		shadowOf(a).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), null);
		idle();
		assertTrue(a.findViewById(R.id.fridgeControl).isSelected());
		// 附近待绑定冰箱的热点扫描结果回到主界面
		AlertDialog nearby = ShadowAlertDialog.getLatestAlertDialog();
		// The first item in the nearby-fridge dialog must be the hotspot name of the home's fridge
		// that is not yet bound.
		assertEquals(SimulatedHome.get().newFridge.apSSID(), shadowOf(nearby).getItems()[0].toString());
	}

	@Test
	public void panel262ShowsAllThreeRooms() {
		MainActivity a = openFridgeTab(SN_262);
		View v = panel(a, FridgeFragment262.class).getView();
		// 冷冻室在别处（卡片、另一部手机）调到 -20，冰箱把新状态发回
		String id = SimulatedHome.get().fridges.get(0).deviceId;
		// Message type 0 with a notice body built by the panel's own data factory, as the fridge
		// would send after a change made elsewhere.
		MSmartSDK.getInstance().getTransportManager().sendDataMessage(id, (short) 0,
				new DataFactoryNew(id).createNoticeDataBody(10, -20), false);
		idle();
		// The other two rooms keep their values; only the freezer shows the new -20.
		assertEquals("5", text(v, R.id.roomTemp0));
		assertEquals("0", text(v, R.id.roomTemp1));
		assertEquals("-20", text(v, R.id.roomTemp2));
	}

	@Test
	public void standardPanelShowsAndChangesTheFridge() {
		MainActivity a = openFridgeTab(SN_620);
		View v = panel(a, FridgeFragment620.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		assertEquals("-18", text(v, R.id.roomTemp0));
		assertEquals("5", text(v, R.id.roomTemp1));

		// 冷藏室 5 -> 3
		v.findViewById(R.id.roomLayout1).performClick();
		// A room click starts a view animation; runAnimations draws the window until it ends, so
		// the slider is in place before it is used.
		runAnimations(a.getWindow().getDecorView());
		VerticalSeekBar bar = (VerticalSeekBar) v.findViewById(R.id.mySeekBar);
		// Progress 1 means 3 °C, so this slider's progress is the fridge-room temperature minus 2.
		slideTo(bar, 3 - 2);
		assertEquals("3", text(v, R.id.roomTemp1));
		// The low nibble of state byte 2 holds the fridge-room setting, 3.
		assertEquals(3, fridge.state()[2] & 0x0F);

		// 冷冻室 -18 -> -20
		v.findViewById(R.id.roomLayout0).performClick();
		runAnimations(a.getWindow().getDecorView());
		// Progress 4 means -20 °C, so for the freezer the progress is the temperature plus 24.
		slideTo(bar, -20 + 24);
		assertEquals("-20", text(v, R.id.roomTemp0));
		// The high nibble of state byte 2 reads 8 for a freezer at -20.
		assertEquals(8, (fridge.state()[2] & 0xF0) >> 4);

		// 关闭冷冻室
		v.findViewById(R.id.currentRoom).performClick();
		idle();
		assertEquals("OFF", text(v, R.id.roomTemp0));
		// Bit 0x10 of state byte 6 is set once the freezer is off.
		assertEquals(0x10, fridge.state()[6] & 0x10);

		// 速冷
		v.findViewById(R.id.exitTempControl).performClick();
		runAnimations(a.getWindow().getDecorView());
		// Checked as invisible first, so the later VISIBLE shows that the click caused it.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.mode1_on).getVisibility());
		v.findViewById(R.id.mode1).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.mode1_on).getVisibility());
		// Bit 0x01 of state byte 1 is set by quick-cool.
		assertEquals(1, fridge.state()[1] & 0x01);
	}

	@Test
	public void researchPanel515SwitchesRoomAndTemperature() {
		MainActivity a = openFridgeTab(SN_515);
		View v = panel(a, Bd515Fragment.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_lc_mode).getVisibility());
		// The 515 panel opens in fridge-room mode, showing 5.
		assertEquals("5", text(v, R.id.lg_lc_mode));

		// 冷藏 -> 冷冻
		v.findViewById(R.id.ld_mode).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_ld_mode).getVisibility());
		assertEquals("-18", text(v, R.id.lg_ld_mode));
		// The high nibble of state byte 2 becomes 2 after switching to freezer mode.
		assertEquals(2, (fridge.state()[2] & 0xF0) >> 4);

		// 冷冻温度 -26
		touchTo((SeekBar) v.findViewById(R.id.seekbar), -26 + 36);
		assertEquals("-26", text(v, R.id.lg_ld_mode));
		// State byte 5 has its high bit set and 26 in its low bits for -26.
		assertEquals((byte) (0x80 | 26), fridge.state()[5]);

		// 速冻
		v.findViewById(R.id.lg_sd_mode_nor).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_sd_mode).getVisibility());
		assertEquals(1, fridge.state()[1] & 0x01);
	}

	@Test
	public void researchPanel515LeavesAFreezerSetElsewhere() {
		MainActivity a = openFridgeTab(SN_515);
		View v = panel(a, Bd515Fragment.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		// 冷冻室在别处调到 -4（高于面板范围 -5），再切到冷冻：进度条换量程，不发调温指令
		MSmartSDK.getInstance().getTransportManager().sendDataMessage(fridge.deviceId, (short) 2,
				new researchDataFactoryNew(fridge.deviceId).createNoticeDataBody(8, 1, -4), false);
		idle();
		v.findViewById(R.id.ld_mode).performClick();
		idle();
		assertEquals("-4", text(v, R.id.lg_ld_mode));
		// The fridge still holds -4, proving that switching to freezer mode sent no set command
		// that would have pulled it into the panel's range.
		assertEquals((byte) (0x80 | 4), fridge.state()[5]);
	}

	@Test
	public void researchPanel165ShowsAndSetsTemperatures() {
		MainActivity a = openFridgeTab(SN_165);
		View v = panel(a, Jc165Fragment.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		// The 165 panel's initial freezer, fridge-room and third readings come from the simulated
		// fridge.
		assertEquals("-18", text(v, R.id.ld_temp_tx));
		assertEquals("8", text(v, R.id.ly_temp_tx));
		assertEquals("25", text(v, R.id.sw_wd));

		// 冷冻温度奇数向下取偶：设成 -17，冰箱回报 -17，面板显示 -18
		touchTo((SeekBar) v.findViewById(R.id.seekbar), -17 + 21);
		assertEquals("-18", text(v, R.id.ld_temp_tx));
		assertEquals((byte) (0x80 | 17), fridge.state()[5]);

		// Progress 7 means 10, so the fridge-room bar's progress is the temperature minus 3; state
		// byte 13 holds the plain value 10.
		touchTo((SeekBar) v.findViewById(R.id.ly_seekbar), 10 - 3);
		assertEquals("10", text(v, R.id.ly_temp_tx));
		assertEquals(10, fridge.state()[13]);

		// 照明
		v.findViewById(R.id.zm_icon).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.zm_select).getVisibility());
		// Bit 0x04 of state byte 1 is set by the lighting toggle.
		assertEquals(0x04, fridge.state()[1] & 0x04);
	}

	@Test
	public void researchPanel165ShowsAFreezerBelowItsRange() {
		MainActivity a = openFridgeTab(SN_165);
		View v = panel(a, Jc165Fragment.class).getView();
		// 冷冻室在别处调到 -22（低于面板范围 -21），冰箱把新状态发回
		String id = SimulatedHome.get().fridges.get(0).deviceId;
		MSmartSDK.getInstance().getTransportManager().sendDataMessage(id, (short) 2,
				new researchDataFactoryNew(id).createNoticeDataBody(8, 2, -22), false);
		idle();
		assertEquals("-22", text(v, R.id.ld_temp_tx));
		// The text shows the true -22 while the bar, whose lowest value is -21, sits at progress
		// 0.
		assertEquals(0, ((SeekBar) v.findViewById(R.id.seekbar)).getProgress());
	}

	@Test
	public void panel262SwitchesTheSelectedRoomOff() {
		MainActivity a = openFridgeTab(SN_262);
		View v = panel(a, FridgeFragment262.class).getView();
		v.findViewById(R.id.roomLayout0).performClick();
		runAnimations(a.getWindow().getDecorView());
		// Room 0 was selected just before, so currentRoom switches that room off.
		v.findViewById(R.id.currentRoom).performClick();
		idle();
		assertEquals("OFF", text(v, R.id.roomTemp0));
	}

	@Test
	public void devicePopupSwitchesToTheOtherFridge() {
		MainActivity a = openFridgeTab(SN_165, SN_620);
		// With two fridges the tab opens on the first, the 165 panel.
		panel(a, Jc165Fragment.class);
		a.findViewById(R.id.fridge_control_title_arrow).performClick();
		idle();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.control_list);
		assertEquals(2, list.getAdapter().getCount());
		// Clicks the second row, using a row view from the adapter, with position and id both 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		View v = panel(a, FridgeFragment620.class).getView();
		assertEquals("-18", text(v, R.id.roomTemp0));
		assertEquals("5", text(v, R.id.roomTemp1));
	}

	@Test
	public void offlineFridgeShowsItsNotice() {
		MainActivity a = openFridgeTab(SN_620);
		View v = panel(a, FridgeFragment620.class).getView();
		String id = SimulatedHome.get().fridges.get(0).deviceId;
		MSmartSDK.getInstance().getTransportManager().setOnline(id, false);
		idle();
		// The offline toast's text is checked by its ending only, so any prefix, such as a device
		// name, is accepted.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("设备已离线"));
		v.findViewById(R.id.mode2).performClick();
		idle();
		assertEquals("设备离线，无法操作", ShadowToast.getTextOfLatestToast());
		// Bit 0x02 of state byte 1 stays clear: the refused click sent nothing to the offline
		// fridge.
		assertEquals(0, SimulatedHome.get().fridges.get(0).state()[1] & 0x02);
	}
}
