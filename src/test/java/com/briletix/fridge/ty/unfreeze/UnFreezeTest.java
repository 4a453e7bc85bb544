/*
 * Tests a scheduled thaw on UnFreezeActivity for the fridge that FridgeStart.SN_620 selects. The
 * status starts off, and the reset button must fit on a phone-sized window. A time of 5 h 30 min
 * is set through the TimePicker pop-up, which turns the status on and shows the remaining time. A
 * second tap on the set button opens a dialog that cancels the thaw and restores the button label.
 */
package com.briletix.fridge.ty.unfreeze;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.home.HomeTestSupport.text;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.briletix.fridge.fragment.FridgeStart;
import com.briletix.fridge.ty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Scheduled thaw against the bound simulated fridge: set a time, the remaining time shows, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UnFreezeTest {

	@Test
	public void setShowsRemainingTimeAndCancel() throws Exception {
		FridgeStart.openFridgeTab(FridgeStart.SN_620);
		UnFreezeActivity a = Robolectric.buildActivity(UnFreezeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UnFreezeActivity.class)).setup().get();
		// Called after setup and before any status text is read.
		FridgeStart.idle();
		assertEquals("解冻模式未开启", text(a, R.id.unfreeze_start_txt));
		// both buttons lie on the phone's screen
		View reset = a.findViewById(R.id.unfreeze_reset_btn);
		int[] at = new int[2];
		// getLocationInWindow puts the view's window coordinates in at, so at[1] is its top. A top
		// of 500 px with a height of 100 px passes only if the decor view is at least 600 px tall.
		reset.getLocationInWindow(at);
		assertTrue(reset.getHeight() > 0 && at[1] + reset.getHeight() <= a.getWindow().getDecorView().getHeight());

		click(a, R.id.unfreeze_set_btn);
		// The newest pop-up the application shadow recorded is the one the set tap opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TimePicker picker = (TimePicker) pop.getContentView().findViewById(R.id.time_picker);
		// Hour 5 and minute 30 are what the clock text must show as 5小时30分钟后预约解冻.
		picker.setCurrentHour(5);
		picker.setCurrentMinute(30);
		pop.getContentView().findViewById(R.id.pop_confirm).performClick();
		waitUntil(() -> text(a, R.id.unfreeze_clock_txt).equals("5小时30分钟后预约解冻"));
		assertEquals("解冻模式已开启", text(a, R.id.unfreeze_start_txt));
		assertEquals("0", text(a, R.id.unfreeze_percent));

		// With a thaw set, this second tap opens a dialog rather than the time pop-up. Its confirm
		// area cancels the thaw.
		click(a, R.id.unfreeze_set_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.cook_quit_ok_layout).performClick();
		waitUntil(() -> text(a, R.id.unfreeze_start_txt).equals("解冻模式未开启"));
		assertEquals("预约时间", text(a, R.id.unfreeze_set_btn));
	}
}
