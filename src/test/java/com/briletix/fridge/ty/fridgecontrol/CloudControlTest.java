/*
 * Robolectric tests for the fridge tab's settings, family-sharing, manual and virtual-fridge
 * screens, run against the simulated home. Each test checks both the screens and the simulated
 * home's state afterwards. A test reaches a screen by clicking in one activity, taking the started
 * intent from its shadow and building the next activity from that intent by hand. Because of this,
 * results between screens are delivered with receiveResult rather than by the framework. idle,
 * openFridgeTab, runAnimations and SN_620 come in through the static import of FridgeStart, and
 * the family-request system property that one test sets is cleared after each test.
 */
package com.briletix.fridge.ty.fridgecontrol;

import static com.briletix.fridge.fragment.FridgeStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The fridge's settings (rename, delete), the family notices, its manual pages and the virtual fridge. */
@RunWith(RobolectricTestRunner.class)
public class CloudControlTest {

	/** The title's settings icon of the fridge tab opens CloudControlActivity for the shown fridge. */
	private static CloudControlActivity openSettings(MainActivity main) {
		main.findViewById(R.id.fridge_control_title_settings).performClick();
		// The click starts the settings screen for a result; building CloudControlActivity from
		// that intent with setup() takes it through create, start and resume.
		Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CloudControlActivity.class, i).setup().get();
	}

	/**
	 * Calls done every 50 ms, idling the main looper between calls, for at most 10 seconds. On
	 * timeout it returns without failing, so the assertion after the call reports the failure. If
	 * done is already true, it returns at once without idling.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void renameChangesTheFridgeName() {
		MainActivity main = openFridgeTab(SN_620);
		CloudControlActivity settings = openSettings(main);
		settings.findViewById(R.id.cloud_fridge_layout).performClick();
		// The rename screen is opened for a result, so the request is kept in order to hand the
		// result back to settings later.
		ShadowActivity.IntentForResult toRename = shadowOf(settings).getNextStartedActivityForResult();
		CloudRenameActivity rename = Robolectric.buildActivity(CloudRenameActivity.class, toRename.intent).setup().get();
		((EditText) rename.findViewById(R.id.cloud_rename_text)).setText("厨房冰箱");
		// The asserts after this click show that it finishes the rename screen and stores the new
		// name in both the simulated home and Constant.DevIntList.
		rename.findViewById(R.id.title_edit_cancel).performClick();
		idle();
		assertTrue(rename.isFinishing());
		assertEquals("厨房冰箱", SimulatedHome.get().fridges.get(0).name);
		assertEquals("厨房冰箱", Constant.DevIntList.get(0).getDevItem().getDeviceName());
		// Activities built separately get no results from each other, so the rename screen's
		// result intent is handed to settings with SAVE_CODE, which refreshes its name label.
		shadowOf(settings).receiveResult(toRename.intent, CloudRenameActivity.SAVE_CODE,
				shadowOf(rename).getResultIntent());
		assertEquals("厨房冰箱", ((TextView) settings.findViewById(R.id.cloud_fridge_name)).getText().toString());

		// 改名后的设置界面仍收到删除的结果
		settings.findViewById(R.id.cloud_delete_btn).performClick();
		// getLatestDialog returns the confirm dialog that the delete button just showed;
		// cook_quit_ok_layout is its confirm area.
		ShadowDialog.getLatestDialog().findViewById(R.id.cook_quit_ok_layout).performClick();
		idle();
		assertEquals(0, SimulatedHome.get().fridges.size());
		// Only the start and end of the result message are fixed, so the text between them goes
		// unchecked; the whole message is given as the failure text.
		String done = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(done, done.startsWith("删除家电") && done.endsWith("成功"));
	}

	@Test
	public void deleteRemovesTheFridge() throws Exception {
		MainActivity main = openFridgeTab(SN_620);
		CloudControlActivity settings = openSettings(main);
		settings.findViewById(R.id.cloud_delete_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.cook_quit_ok_layout).performClick();
		idle();
		assertEquals(0, SimulatedHome.get().fridges.size());
		assertEquals(0, Constant.DevIntList.size());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the result alert's positive button is the step that the last three asserts
		// depend on: settings finishing with RESULT_OK and Constant.freshControl set.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(Constant.freshControl);
	}

	/**
	 * System properties last for the whole JVM, so without this the join request set below would
	 * still be present in tests that run after it.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("msmart.family.request");
	}

	@Test
	public void joinRequestReachesTheOwnerAtLogin() {
		// The property is set before the fridge tab opens, so the request is already in place when
		// the tab comes up and shows the ask dialog.
		System.setProperty("msmart.family.request", "13900000002");
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).putBindWarning(true);
		openFridgeTab(SN_620);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13900000002申请控制冰箱", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("分享设备成功", ShadowToast.getTextOfLatestToast());
		// After the positive answer, the simulated home's member list holds exactly the requesting
		// account.
		assertEquals(Arrays.asList("13900000002"), SimulatedHome.get().members);
	}

	@Test
	public void joinRequestIsAnsweredByTheFamilyOwner() {
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).putBindWarning(true);
		CloudControlActivity settings = openSettings(openFridgeTab(SN_620));
		settings.findViewById(R.id.cloud_share_layout).performClick();
		Intent toShare = shadowOf(settings).getNextStartedActivity();
		CloudShareActivity share = Robolectric.buildActivity(CloudShareActivity.class, toShare).setup().get();
		share.findViewById(R.id.cloud_share_layout).performClick();
		Intent toScan = shadowOf(share).getNextStartedActivity();
		CloudScanQRActivity scan = Robolectric.buildActivity(CloudScanQRActivity.class, toScan).setup().get();
		// The scan screen opens a capture activity for a result by itself; returning RESULT_OK
		// with the family id under scanResult gives it a scan outcome without a camera.
		ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
		shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK,
				new Intent().putExtra("scanResult", SimulatedHome.FAMILY_ID));
		idle();
		assertTrue(scan.isFinishing());
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		// The answer dialog shows the family owner's account, and confirming it leaves exactly one
		// device in Constant.DevIntList.
		assertEquals(SimulatedHome.OWNER_ACCOUNT, shadowOf(answer).getMessage().toString());
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, Constant.DevIntList.size());
	}

	@Test
	public void manualShowsThePagesOfTheFridgeType() throws Exception {
		MainActivity main = openFridgeTab(SN_620);
		main.findViewById(R.id.manual).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		final ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, i).setup().get();
		final GridView grid = (GridView) manual.findViewById(R.id.mGridView);
		// The pages arrive asynchronously, so the test first waits for any page and only then
		// asserts exactly four for this fridge type.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(4, grid.getAdapter().getCount());

		// Clicking position 2 passes all four page names under list and opens the pager at index
		// 2, the clicked page.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent detail = shadowOf(manual).getNextStartedActivity();
		List<String> pages = detail.getStringArrayListExtra("list");
		assertEquals(4, pages.size());
		ManualDetailActivity pager = Robolectric.buildActivity(ManualDetailActivity.class, detail).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.mViewPager);
		assertEquals(2, vp.getCurrentItem());
		assertEquals(4, vp.getAdapter().getCount());
	}

	@Test
	public void virtualFridgeWorksWithoutDevice() {
		// Unlike the other tests, no serial is passed here, and the virtual entrance opens
		// DefaultFridgeActivity.
		MainActivity main = openFridgeTab();
		main.findViewById(R.id.fridge_entrance_virtual).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(DefaultFridgeActivity.class.getName(), i.getComponent().getClassName());
		DefaultFridgeActivity virtual = Robolectric.buildActivity(DefaultFridgeActivity.class, i).setup().get();
		// The mode is compared with its value before the click, so the assert holds whichever way
		// isSuleng starts.
		boolean before = MyApplication.getInstance().fs.isSuleng;
		virtual.findViewById(R.id.mode1).performClick();
		idle();
		assertEquals(!before, MyApplication.getInstance().fs.isSuleng);
		assertEquals(2, MyApplication.getInstance().fs.lengcangTemp);
		assertEquals("2", ((TextView) virtual.findViewById(R.id.roomTemp1)).getText().toString());
		// 冷藏室的调温面板从 2 开始（2..8）
		virtual.findViewById(R.id.roomLayout1).performClick();
		runAnimations(virtual.getWindow().getDecorView());
		// Progress 0 matches the temperature 2 asserted above, so the bar counts up from the
		// lowest setting.
		assertEquals(0, ((SeekBar) virtual.findViewById(R.id.mySeekBar)).getProgress());
		assertFalse(virtual.isFinishing());
	}
}
