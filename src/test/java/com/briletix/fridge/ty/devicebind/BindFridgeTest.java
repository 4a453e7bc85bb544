/*
 * Robolectric tests of binding a new fridge against SimulatedHome and the stub DeviceRoutes back
 * end, whose bindings are kept per token. addDevice opens the fridge tab with the nearby-fridge
 * dialog turned off and taps add; bindNewFridge then follows the ScanQRActivity that the main
 * screen started, answers it with the new fridge's QR code, and runs BindProgressActivity through
 * the password and the two network joins. It returns the main screen's scan request, so each test
 * chooses when to send the result back to the main screen. The other tests set System properties
 * so the fridge shows as bound to another account or changes its id; @After clears them.
 */
package com.briletix.fridge.ty.devicebind;

import static com.briletix.fridge.fragment.FridgeStart.*;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.fragment.DefaultFragment;
import com.briletix.fridge.fragment.FridgeFragment620;
import com.briletix.fridge.stub.DeviceRoutes;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.fridgecontrol.CloudControlActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Binding a new fridge: add device (or the nearby-fridge dialog) -> ScanQRActivity -> BindProgressActivity -> added. */
@RunWith(RobolectricTestRunner.class)
public class BindFridgeTest {

	/**
	 * Key under which DeviceRoutes.BINDINGS holds this user's fridge ids; boundIds reads it.
	 */
	private static final String TOKEN = "token-10001";

	@Before
	public void noBindingYet() {
		// Clearing before each test lets the waits for one binding, or for none, count only this
		// test's binds.
		DeviceRoutes.BINDINGS.clear();
	}

	@After
	public void clearSettings() {
		// Properties set by a single test are cleared so they cannot affect later tests in the
		// same JVM.
		System.clearProperty("msmart.fridge.bound.elsewhere");
		System.clearProperty("msmart.fridge.id.change");
	}

	/** The user answers the hotspot dialog with "我已连接" after joining a network in the system settings. */
	private static void joinedNetwork(String ssid) {
		// The SSID is changed before the button is pressed, so the app sees the network as already
		// joined when the dialog is answered.
		SimulatedHome.get().currentSSID = ssid;
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** The fridge ids that the back end holds for the user. */
	private static List<String> boundIds() {
		List<String> ids = DeviceRoutes.BINDINGS.get(TOKEN);
		// Returns an empty list while nothing has been recorded, so size() and isEmpty() checks
		// can poll without a null check.
		return ids == null ? Collections.<String>emptyList() : ids;
	}

	/**
	 * The ScanQRActivity that the main screen started scans the new fridge's code, the bind runs to its end
	 * and the back end holds it; returns the main screen's request.
	 */
	private static ShadowActivity.IntentForResult bindNewFridge(MainActivity main) throws Exception {
		// This is the request the main screen started; it is returned so the caller can send
		// RESULT_OK back to main.
		ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ScanQRActivity.class.getName(), toScan.intent.getComponent().getClassName());
		ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class, toScan.intent).setup().get();
		// ScanQRActivity starts its own capture for a result; the test answers it with the QR
		// under "scanResult" in place of a camera scan.
		ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
		String qr = SimulatedHome.get().newFridgeQRCode();
		shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("scanResult", qr));
		ShadowActivity.IntentForResult toBind = shadowOf(scan).getNextStartedActivityForResult();
		// The scanned code must reach the bind screen unchanged as "qrcode".
		assertEquals(qr, toBind.intent.getStringExtra("qrcode"));

		// 选择路由器、输入密码、下一步；手机先连冰箱热点，配网后回到路由器
		BindProgressActivity bind = Robolectric.buildActivity(BindProgressActivity.class, toBind.intent).setup().get();
		idle();
		((EditText) bind.findViewById(R.id.pass_net)).setText("homepass1");
		bind.findViewById(R.id.next_btn).performClick();
		idle();
		// The order matters: first the fridge's own hotspot, then the home router; each call
		// answers the latest alert dialog.
		joinedNetwork(SimulatedHome.get().newFridge.apSSID());
		joinedNetwork(SimulatedHome.ROUTER_SSID);
		// link_success is visible at once, but the back end binding is stored later, hence the
		// wait.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.link_success).getVisibility());
		waitUntil(() -> boundIds().size() == 1);

		bind.findViewById(R.id.ok_btn).performClick();
		assertTrue(bind.isFinishing());
		// The bind screen's result is sent back to the scan screen, which must then finish as
		// well.
		shadowOf(scan).receiveResult(toBind.intent, Activity.RESULT_OK, new Intent());
		assertTrue(scan.isFinishing());
		assertTrue(Constant.freshControl);
		return toScan;
	}

	/** A user without fridges taps 添加设备; "不再提醒" was chosen, so no nearby-fridge dialog comes first. */
	private static MainActivity addDevice() {
		// Setting the bind warning flag stands for the "不再提醒" choice, so no nearby-fridge dialog
		// appears before the add tap.
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).putBindWarning(true);
		MainActivity main = openFridgeTab();
		main.findViewById(R.id.fridge_no_login_add).performClick();
		idle();
		return main;
	}

	@Test
	public void scanningTheQRCodeBindsTheNewFridge() throws Exception {
		MainActivity main = addDevice();
		ShadowActivity.IntentForResult toScan = bindNewFridge(main);
		assertEquals(1, SimulatedHome.get().fridges.size());
		assertEquals(SimulatedHome.get().fridges.get(0).deviceId, boundIds().get(0));

		// 回到主界面：刷新设备列表，显示新冰箱
		shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(1, Constant.DevIntList.size());
		Object shown = ReflectionHelpers.getField(main, "mFridgeFragment");
		// The fragment is passed as the assertion message, so a failure shows which fragment was
		// on screen.
		assertTrue(String.valueOf(shown), shown instanceof FridgeFragment620);

		// 删除它：后台的绑定也解除
		main.findViewById(R.id.fridge_control_title_settings).performClick();
		Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
		CloudControlActivity settings = Robolectric.buildActivity(CloudControlActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.cloud_delete_btn).performClick();
		// The delete asks for confirmation in a dialog; cook_quit_ok_layout is its confirm
		// control.
		ShadowDialog.getLatestDialog().findViewById(R.id.cook_quit_ok_layout).performClick();
		waitUntil(() -> boundIds().isEmpty());
	}

	@Test
	public void nearbyFridgeDialogLeadsToItsBind() throws Exception {
		// The tab opens with one existing SN_620 fridge, so the nearby-fridge dialog comes up on
		// its own.
		MainActivity main = openFridgeTab(SN_620);
		AlertDialog nearby = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first item must be the new fridge's hotspot SSID.
		assertEquals(SimulatedHome.get().newFridge.apSSID(), shadowOf(nearby).getItems()[0].toString());
		shadowOf(nearby).clickOnItem(0);
		ShadowActivity.IntentForResult toScan = bindNewFridge(main);
		shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, new Intent());
		idle();
		// Two devices: the SN_620 fridge that was already there plus the newly bound one.
		assertEquals(2, Constant.DevIntList.size());
	}

	@Test
	public void fridgeBoundElsewhereIsTakenOffTheList() throws Exception {
		// The property value names the new fridge's default serial, which makes that fridge count
		// as bound to another account.
		System.setProperty("msmart.fridge.bound.elsewhere", SimulatedHome.DEFAULT_NEW_SN);
		MainActivity main = addDevice();
		bindNewFridge(main);
		AlertDialog elsewhere = ShadowAlertDialog.getLatestAlertDialog();
		String tips = shadowOf(elsewhere).getMessage().toString();
		assertTrue(tips, tips.endsWith("已被其他账号绑定"));
		elsewhere.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog removes the fridge from the simulated home, and the main screen
		// falls back to DefaultFragment.
		assertTrue(SimulatedHome.get().fridges.isEmpty());
		Object shown = ReflectionHelpers.getField(main, "mFridgeFragment");
		assertTrue(String.valueOf(shown), shown instanceof DefaultFragment);
	}

	@Test
	public void changedFridgeIdReachesTheBackEnd() throws Exception {
		System.setProperty("msmart.fridge.id.change", SimulatedHome.DEFAULT_NEW_SN);
		MainActivity main = addDevice();
		ShadowActivity.IntentForResult toScan = bindNewFridge(main);
		// The id the back end stored at bind time, read before the main screen refreshes.
		String before = boundIds().get(0);
		shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, new Intent());
		idle();
		String now = SimulatedHome.get().fridges.get(0).deviceId;
		assertFalse(now.equals(before));
		assertEquals(now, Constant.DevIntList.get(0).getDevItem().getDeviceID());
		// The binding is replaced, not added: the back end must end up holding only the new id.
		waitUntil(() -> boundIds().equals(Collections.singletonList(now)));
	}
}
